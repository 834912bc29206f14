/*
 * View that shows the getting-started page in an embedded browser. When it opens, it labels the
 * window switcher with a localized title and icon. It registers a part listener and a workbench
 * listener, which dispose removes again. When this view closes, it saves the browser cache and
 * unchecks the Help menu action. A background thread then updates the overrideAutoStart
 * preference. If the workbench was already shutting down, which the preShutdown listener records
 * in closed, the perspective is removed from that list. Otherwise it is added.
 */
package com.ibm.rcp.gettingstarted;

import com.ibm.rcp.gettingstarted.browser.BrowserContent;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.osgi.service.prefs.BackingStoreException;

public class GettingstartView extends ViewPart {
	private BrowserContent _bContent;
	public static final String ACTION_ID = "com.ibm.notes.gettingstarted.actions.GettingStartedAction";
	private IPartListener listener;
	private IWorkbenchListener workbenchListener;
	private boolean closed;
	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		// The switcher service may be absent, so setting the title and icon is skipped when it is
		// null.
		SwitcherService switcher = NoteswcPlugin.getDefault().getSwitcherService();
		if (switcher != null) {
			String switcherName = GettingstartPlugin.getResourceString("str.GettingStartedTitle.keywords");
			String iconPath = GettingstartPlugin.getResourceString("str.gettingstarted.titleicon.rtlformirrored");
			switcher.setText(this.getSite().getWorkbenchWindow(), this.getSite().getPage().getPerspective(), switcherName);
			try {
				// The icon path from the resource bundle is taken as relative to the plugin's root
				// folder on disk. Any failure to resolve it or load the image is only printed.
				String pluginRootPath = FileLocator.toFileURL(GettingstartPlugin.getDefault().getBundle().getEntry("/")).getPath();
				Image image = new Image(Display.getCurrent(), pluginRootPath + iconPath);
				switcher.setIcon(this.getSite().getWorkbenchWindow(), this.getSite().getPage().getPerspective(), image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		parent.setLayout(new FillLayout());
		// Listeners are hooked before the browser is created, so a close is seen from the start.
		hookListeners();
		_bContent = new BrowserContent(parent);
		_bContent.open();
	}
	private void hookListeners() {
		listener = new IPartListener() {
			public void partActivated(IWorkbenchPart part) {}
			public void partBroughtToTop(IWorkbenchPart part) {}
			public void partClosed(IWorkbenchPart part) {
				handlePartClosed(part);
			}
			public void partDeactivated(IWorkbenchPart part) {}
			public void partOpened(IWorkbenchPart part) {}
		};
		this.getSite().getPage().addPartListener(listener);
		workbenchListener = new IWorkbenchListener() {
			public void postShutdown(IWorkbench workbench) {}
			// Only records that shutdown has begun, so a part close that follows removes the
			// perspective rather than adding it. Returning true never vetoes shutdown.
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				closed = true;
				return true;
			}
		};
		this.getSite().getPage().getWorkbenchWindow().getWorkbench().addWorkbenchListener(workbenchListener);
	}
	private String getContentURL() {
		return getDefault().getContentLocation();
	}
	private GettingstartPlugin getDefault() {
		return GettingstartPlugin.getDefault();
	}
	private void handlePartClosed(IWorkbenchPart part) {
		// The page listener fires for every part on the page, so only closes of a GettingstartView
		// are handled.
		if (part instanceof GettingstartView) {
			_bContent.saveContentCache();
			// Unchecks the Help menu's getting-started action so its toggle state matches the
			// closed view. Each lookup step is type-checked and skipped if it does not match.
			IMenuManager menuManager = ((WorkbenchWindow) this.getSite().getWorkbenchWindow()).getMenuManager();
			IContributionItem helpItem = menuManager.findUsingPath("help");
			if (helpItem != null) {
				if (helpItem instanceof IMenuManager) {
					IContributionItem item = ((IMenuManager) helpItem).find(ACTION_ID);
					if (item != null) {
						if (item instanceof ActionSetContributionItem) {
							((ActionContributionItem) ((ActionSetContributionItem) item).getInnerItem()).getAction().setChecked(false);
						}
					}
				}
			}
			// The preference update runs off the UI thread.
			new Thread() {
				@Override
				public void run() {
					handlePageStartup();
				}
			}.start();
		}
	}
	/**
	 * Keeps the perspective id in the semicolon-separated overrideAutoStart list of the
	 * com.ibm.rcp.jfaceex instance preferences. For example, "a.P" becomes "a.P;" followed by the
	 * perspective id. An empty value becomes just the id. If the id is already present, nothing is
	 * written.
	 */
	private void handlePageStartup() {
		IEclipsePreferences preferences = (IEclipsePreferences) Platform.getPreferencesService().getRootNode().node("instance");
		String startupPerspective = GettingstartPerspective.PERSP_ID;
		IEclipsePreferences jfaceexPrefs = (IEclipsePreferences)preferences.node("com.ibm.rcp.jfaceex");
		String overrideAutoStart = jfaceexPrefs.get("overrideAutoStart", "");
		boolean save = true;
		// append this perspective to the override auto start
		if (overrideAutoStart != null && overrideAutoStart.length() > 0) {
			// This is a substring check, so an id that contains the perspective id also counts as
			// present.
			if (overrideAutoStart.indexOf(startupPerspective) != -1)
				save = false;
			else
				overrideAutoStart = overrideAutoStart + ";" + startupPerspective;
		} else {
			overrideAutoStart = startupPerspective;
		}
		if (this.closed) {
			// During shutdown, the first occurrence of the id and one trailing semicolon are
			// removed. For example, "x;ID;y" becomes "x;y". The result is always saved.
			overrideAutoStart = overrideAutoStart.replaceFirst(startupPerspective + "[;]?", "");
			save = true;
		}
		if (save) {
			jfaceexPrefs.put("overrideAutoStart", overrideAutoStart);
			try {
				// flush persists the change to the backing store, and sync then reloads from it.
				jfaceexPrefs.flush();
				jfaceexPrefs.sync();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called when the view is closed or when the application exits.
	 */
	public void dispose() {
		super.dispose();
		if (_bContent != null) {
			_bContent.dispose();
		}
		// The listeners were added to the page and workbench, which outlive this view, so they are
		// removed here.
		this.getSite().getPage().removePartListener(listener);
		this.getSite().getPage().getWorkbenchWindow().getWorkbench().removeWorkbenchListener(workbenchListener);
	}
	public void setFocus() {
		if (_bContent.getControl() != null) {
			_bContent.getControl().setFocus();
		}
	}
}
