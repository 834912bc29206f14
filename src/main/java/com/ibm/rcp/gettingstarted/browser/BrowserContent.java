/*
 * Hosts an embedded "xulrunner" WebBrowser that shows a generated start page, and puts an error
 * label in the parent instead when the browser cannot be created. open() creates the browser, then
 * setHtmlContent decides whether to regenerate the HTML through BrowserContentGenerator, load the
 * cached HTML file from the data directory, or leave the content as it is; on that first call it
 * also attaches the location, window, title and context-menu listeners. Outside Mac and GTK, the
 * constructor registers listeners for system font changes and for the FONT_SIZE preference, which
 * re-render at a size chosen by BrowserContentHelper; dispose() removes them. saveContentCache
 * writes the HTML and update markers that needUpdateStaticContent and needUpdateDynamicContent
 * compare against on the next run, and the desktop preferences node is static and shared by all
 * instances.
 */
package com.ibm.rcp.gettingstarted.browser;

import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.VisibilityWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.gettingstarted.GettingstartPlugin;
import com.ibm.rcp.gettingstarted.preferences.Constants;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.workplace.noteswc.LauncherItemProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Content of browser
 */
public class BrowserContent {
	
	/**
	 * Context help id attached to the browser composite and to the error label shown when browser
	 * creation fails.
	 */
	private static final String HELP_ID = "com.ibm.notes.help.doc.whatsnewinibmlotusnotes"; //$NON-NLS-1$
	
	/* This key and associated property stores whether or not the shell is a "popup" */
	private static final String GETTING_STARTED = "com.ibm.notes.gettingstarted"; //$NON-NLS-1$

	/**
	 * The initial font size value store identification
	 */
	public static final String FONT_SIZE = "FONT_SIZE"; //$NON-NLS-1$
	
	/**
	 * Passed to the WebBrowser constructor in open(), so setStyle only has an effect before
	 * open().
	 */
	private int _style= SWT.NONE;
	
	private org.eclipse.swt.widgets.Composite _parent;
	
	/**
	 * Stays null when browser creation in open() throws.
	 */
	private WebBrowser _browser;

	/**
	 * Last system font seen, so a Settings event re-renders only when the font really changed.
	 */
	private org.eclipse.swt.graphics.Font systemFont;
	
	/**
	 * Created only outside Mac and GTK; open() uses it only on those platforms.
	 */
	private BrowserContentHelper helper;
	
	private Listener osListener;

	private static boolean _isMac = false;
	private static boolean _isGtk = false;

	/**
	 * HTML generated in this session, or null if nothing was regenerated; saveContentCache treats
	 * null as nothing new to write.
	 */
	private String htmlContent = null;

	// path attribute to reference files such as javascript,css
	private String absPath = null;
	/**
	 * Notes data directory with a trailing separator, or null when the "Directory" setting is
	 * missing or empty; resolved once.
	 */
	private String _dataPath = null;

	/**
	 * Plugin location stored under PROP_BUILDUPDATE, loaded lazily once and compared with absPath.
	 */
	private String _savedAbsPath = null;

	/**
	 * Static, so the lookup in setHtmlContent runs once and all instances share the node.
	 */
	private static org.eclipse.core.runtime.preferences.IEclipsePreferences desktopNode = null;

	/**
	 * Recent-apps marker from the desktop node; saveContentCache stores it so the next run can
	 * detect a change.
	 */
	private String lastRecentAppsUpdate = null;
	private String currentUserLanguage = null;
	/**
	 * Keeps the result of hasLanguageChanged from needUpdateStaticContent, because that call
	 * stores the new language and a second call returns false.
	 */
	private boolean languageChanged = false;

	private static final String INI_UPDATE_RECENT_APPS = "DISCOVER_UPDATE";
	/**
	 * Default used when the key is absent, so a missing key compares equal on every run.
	 */
	private static final String VAL_INI_UPDATE_RECENT_APPS_NEVER = "0";

	private String lastPolicyUpdate = null;
	private static final String INI_UPDATE_POLICY = "DISCOVER_COUNTER";
	/**
	 * Default for a missing policy counter.
	 */
	private static final String VAL_INI_UPDATE_POLICY_NEVER = "-1";

	private IPreferenceStore store;

	private IPropertyChangeListener propListener;

	static{
		// Mac and GTK skip font accessibility and always render with FontSize.NORMAL.
		_isMac = org.eclipse.core.runtime.Platform.getOS().equalsIgnoreCase("macosx");
		_isGtk = org.eclipse.swt.SWT.getPlatform().equals("gtk");//$NON-NLS-1$
	}
	
	/**
	 * Constructor
	 *
	 * @param parent parent
	 */
	public BrowserContent(Composite parent) {
		_parent= parent;
		
		// On Mac and GTK, helper, store and both listeners stay null.
		if (!_isMac && !_isGtk)
			enableFontAccessibility();
	}
	
	/**
	 * Enable font accessibility (On Windows or Linux)
	 */
	private void enableFontAccessibility() {
		helper = new BrowserContentHelper();
		final org.eclipse.swt.widgets.Display display = PlatformUI
				.getWorkbench().getDisplay();
		systemFont = display.getSystemFont();
		// SWT.Settings fires on any OS settings change, hence the font comparison before
		// re-rendering.
		osListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				org.eclipse.swt.graphics.Font font = display.getSystemFont();
				if (!font.equals(systemFont)) {
					systemFont = font;
					// The event can arrive before open() created the browser or after it was
					// disposed.
					if (_browser != null && !_browser.isDisposed())
						setHtmlContent(
								helper.getFontSize(store.getString(FONT_SIZE)),
								false);
				}
			}
		};

		display.addListener(SWT.Settings, osListener);
		// FONT_SIZE lives in the RCPUIPlugin store, not in this plugin's store.
		store = RCPUIPlugin.getDefault().getPreferenceStore();
		
		propListener = new IPropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (FONT_SIZE.equals(event.getProperty())) {
					if (_browser != null && !_browser.isDisposed()) {
						// The helper maps "1" and "2" to the larger scaling factors; any other
						// value keeps the system size.
						String fontSize = event.getNewValue().toString();
						setHtmlContent(helper.getFontSize(fontSize), false);
					}
				}
			}
		};
		store.addPropertyChangeListener(propListener);
	}
	
	/**
	 * Dispose
	 */
	public void dispose() {
		// Same platform test as the constructor, since the listeners exist only there.
		if (!_isMac && !_isGtk) {
			PlatformUI.getWorkbench().getDisplay()
					.removeListener(SWT.Settings, osListener);

			if (store != null) {
				store.removePropertyChangeListener(propListener);
				store = null;
			}
		}
	}
	
	/**
	 * Initialize
	 *
	 * @param browser web browser
	 */
	protected void initialize(WebBrowser browser) {
		// Also called for each popup browser, so popups open their own popups and keep the same
		// URL and menu handling.
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(final WindowEvent event) {
				// Only acts when the engine requires a new window.
				if (!event.isRequired())
					return;
				
				Shell shell= new Shell(event.display);
				// Marks the popup shell so the title listener renames only popups, not the shell
				// hosting the main browser.
				shell.setData(GETTING_STARTED, shell);
				shell.setLayout(new FillLayout());

				WebBrowser browser= new WebBrowser(shell, SWT.NONE, "xulrunner");
				initialize(browser);
				browser.addVisibilityWindowListener(new VisibilityWindowListener() {
					public void hide(WindowEvent event) {
						Shell shell= event.getBrowser().getShell();
						shell.setVisible(false);
					};
					public void show(WindowEvent event) {
						Shell shell= event.getBrowser().getShell();
						if (event.getLocation() != null)
							shell.setLocation(event.getLocation());
						if (event.getSize() != null) {
							Point size= event.getSize();
							// computeSize turns the requested client size into a shell size that
							// includes the trim.
							shell.setSize(shell.computeSize(size.x, size.y));
						}
						shell.open();
					}
				});
				// Handing the new browser back makes the engine load the target into it.
				event.setBrowser(browser);
			}
		});
		browser.addTitleListener(new TitleListener() {
			public void changed(TitleEvent event) {
				Shell shell= ((org.eclipse.swt.widgets.Composite) event.widget).getShell();
				Object data= shell.getData(GETTING_STARTED);
				// Shells without the marker, such as the one hosting the main browser, keep their
				// title.
				if (data != null)
					shell.setText(event.getTitle());
			}
		});
		browser.addCloseWindowListener(new CloseWindowListener() {
			public void close(WindowEvent event) {
				// Closes whichever shell hosts the browser that asked to close.
				Shell shell= event.getBrowser().getShell();
				shell.close();
			}
		});
		
		// suppress the context menu
		browser.getBrowserComposite().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				// Setting doit to false cancels the menu.
				event.doit = false;
			}
		});
	}
	
	public Control getControl(){
		return _browser;
	}
	
	private void handleChanged(LocationEvent event) {
		
	}

	private void handleChanging(LocationEvent event) {
		String location = event.getLocation();
		if (location.startsWith("http") || location.startsWith("https")){
			event.setDoit(false);
			BrowserLauncher.getLauncher().launchURLasDefault(event.getLocation());
		}else{
			event.setDoit(true);
		}
	
	}

	
	/**
	 * Open the web browser and load the html content
	 */
	public void open() {
		
		try
		{
			// Loads the library only when LD_LIBRARY_PATH is set but lacks /usr/lib; when the
			// variable is unset nothing is loaded.
			if (_isGtk) 
			{
				// load libnspr4 explicitly when /usr/lib is not on the library path
				String libraryPath = System.getenv("LD_LIBRARY_PATH");
				if (libraryPath != null && !containsLib(libraryPath))
				{
					File nspr = new File("/usr/lib/libnspr4.so");
					if (nspr != null && nspr.exists() && nspr.isFile())
					{
						System.load( "/usr/lib/libnspr4.so");
					}
				}				
			}
			_browser= new WebBrowser(_parent, _style, "xulrunner");
		}
		catch(SWTError e)
		{
			// Only ERROR_NO_HANDLES shows a label; other SWT error codes leave the parent empty
			// with _browser null.
			switch(e.code) 
			{
				case SWT.ERROR_NO_HANDLES:
					CLabel errorMsg = new CLabel(_parent, SWT.NONE);
					errorMsg.setAlignment(SWT.CENTER);
					errorMsg.setImage(errorMsg.getDisplay().getSystemImage(SWT.ICON_ERROR));				
					String message = "org.eclipse.swt.browser.Browser" + ": " + e.getLocalizedMessage(); //$NON-NLS-1$ //$NON-NLS-2$
					errorMsg.setText(message);
				
					org.eclipse.ui.help.IWorkbenchHelpSystem helpSystem = org.eclipse.ui.PlatformUI.getWorkbench().getHelpSystem();
					helpSystem.setHelp(errorMsg, HELP_ID);
					break;
				default:
					break;
			}
		}
		catch(Throwable e) 
		{

				// Any other failure shows the same label.
				CLabel errorMsg = new CLabel(_parent, SWT.NONE);
				errorMsg.setAlignment(SWT.CENTER);
				errorMsg.setImage(errorMsg.getDisplay().getSystemImage(SWT.ICON_ERROR));				

				String message = "org.eclipse.swt.browser.Browser" + ": " + e.getLocalizedMessage(); //$NON-NLS-1$ //$NON-NLS-2$
				errorMsg.setText(message);
			
				org.eclipse.ui.help.IWorkbenchHelpSystem helpSystem = org.eclipse.ui.PlatformUI.getWorkbench().getHelpSystem();
				helpSystem.setHelp(errorMsg, HELP_ID);		}
		
		// Content is set only when the browser was created.
		if (_browser != null && !_browser.isDisposed()) {
			if (_isMac || _isGtk) {
				setHtmlContent(FontSize.NORMAL, true);
				return;
			}
				
			// Example: a 10pt system font with FONT_SIZE "1" gives (int)12.5 = 12, which is at
			// most 13, so LARGE.
			setHtmlContent(helper.getFontSize(store.getString(FONT_SIZE)), true);
			
		}
	}

		/**
		 * Called with attachListeners true only from open(); the font listeners pass false so
		 * re-rendering does not add listeners again.
		 */
		private void setHtmlContent(FontSize fontSize, boolean attachListeners) {

			try {
				// On IOException absPath keeps its previous value, which is null on the first call
				// and makes needUpdateStaticContent return true.
				absPath = org.eclipse.core.runtime.FileLocator.toFileURL(GettingstartPlugin.getDefault().getBundle().getEntry("/")).toExternalForm();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if (desktopNode == null) {
				org.eclipse.core.runtime.preferences.IEclipsePreferences instanceScope = org.eclipse.core.runtime.Platform.getPreferencesService().getRootNode();
		
				// Preferences node holding the Notes desktop settings
				org.eclipse.core.runtime.preferences.IEclipsePreferences notesPrefs = null;
				if (instanceScope != null)
					notesPrefs = (org.eclipse.core.runtime.preferences.IEclipsePreferences) instanceScope.node("NotesPreferences");
				if (notesPrefs != null)
					desktopNode = (org.eclipse.core.runtime.preferences.IEclipsePreferences) notesPrefs.node("com.ibm.notes.desktopsets");
				}
		
				// Example: "C:\Notes\Data" becomes "C:\Notes\Data\" on Windows; an empty setting
				// leaves _dataPath null.
				if (_dataPath == null && desktopNode != null){
					_dataPath = desktopNode.get("Directory", "");
					if (_dataPath.length() != 0){
						if (_isMac || _isGtk)
							_dataPath = _dataPath + "/";
						else
							_dataPath = _dataPath + "\\";
					}else
						_dataPath = null;			
				}
		
					
			boolean changeContent = false;
	
			// The static branch always regenerates, deleting the populated template and, after a
			// language change, the HTML cache too.
			if (needUpdateStaticContent()) {
				changeContent = true;

				StringBuffer template = new StringBuffer();
				// Remove the populated template file
				template.append(_dataPath).append(BrowserConstant.POPULATED_TEMPLATE);
				File f = new File(template.toString());
				try {
					f.delete();

					// The field is checked first because needUpdateStaticContent's call already
					// stored the new language.
					if(languageChanged || hasLanguageChanged()){
						// Remove html update cache if language
						// has been changed
						template.delete(0, template.length());
						template.append(_dataPath).append(BrowserConstant.CONTENT_CACHE);
						f = new File(template.toString());
						f.delete();
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			} else {
				// Regenerates when a dynamic marker changed, or when the cache file is missing or
				// cannot be loaded.
				changeContent = needUpdateDynamicContent();
				if (!changeContent) {
					changeContent = !getContentCache();
				}
			}
	
			if (changeContent) {
				
				BrowserContentGenerator contentGenerator = new BrowserContentGenerator();
				
				//Check the parent shell style to see if we are running in RTL mode
				boolean isRTLMode = (GettingstartPlugin.getDefault().getWorkbench()
					.getActiveWorkbenchWindow()
					.getShell().getStyle() & SWT.RIGHT_TO_LEFT) != 0;
				
				if(isRTLMode){
					contentGenerator.setDIR(BrowserConstant.DIR_RTL);
					contentGenerator
							.setTMPFILE(BrowserConstant.TMPFILE_RTL);
				}
					
				// Records the current markers so saveContentCache can store them after a
				// successful write.
				if (desktopNode != null){
					// get the last update time of recently used apps from Universal
					// Config
					lastRecentAppsUpdate = desktopNode.get(INI_UPDATE_RECENT_APPS,
							VAL_INI_UPDATE_RECENT_APPS_NEVER); //$NON-NLS-1$ //$NON-NLS-2$
				
					// get the last policy change of Policy from Universal Config
					lastPolicyUpdate = desktopNode.get(INI_UPDATE_POLICY,
							VAL_INI_UPDATE_POLICY_NEVER); //$NON-NLS-1$ //$NON-NLS-2$
				}
				htmlContent = contentGenerator.generateHTML(absPath, _dataPath, fontSize);
				if (htmlContent != null){
					_browser.getSecuritySettings().setScriptsPolicy(1);
					_browser.setText(htmlContent);
				}
			}	
			
			// Registered once, from open().
			if (attachListeners) {
				IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench()
						.getHelpSystem();
				helpSystem.setHelp(_browser.getBrowserComposite(), HELP_ID);
		
				_browser.addLocationListener(new LocationListener() {

					public void changed(LocationEvent event) {
						handleChanged(event);
					}

					public void changing(LocationEvent event) {
						handleChanging(event);
					}
				});
	
				initialize(_browser);
			}
		}

		/**
		 * Splits on ':' and matches "/usr/lib" or "/usr/lib/" exactly, ignoring case;
		 * "/opt/a:/usr/lib" gives true, "/usr/lib64" gives false.
		 */
		private boolean containsLib(String libraryPath) 
		{
			StringTokenizer st = new StringTokenizer(libraryPath,":");
			while (st.hasMoreTokens())
			{
				String entry = st.nextToken();
				if (entry.equalsIgnoreCase("/usr/lib") || entry.equalsIgnoreCase("/usr/lib/"))
				{
					return true;
				}
			}
			return false;
		}

	
	/**
	 * Update browser
	 */
	public void update() {
		if (_browser != null)
			_browser.update();
	}

	/**
	 * @return Returns the style.
	 */
	public int getStyle() {
		return _style;
	}

	/**
	 * Set the style that will be used to create the underlying <code>Composite</code>. This parameter must be specified before <code>open</code> is called.
	 * 
	 * @param style
	 */
	public void setStyle(int style) {
		_style=style;
	}
	
	/**
	 * Script numbers come back as Double; on a cast or SWT failure the result stays 0.
	 */
	public int getForegroundTab() {
		int result= 0;
		try {
			Object eval= _browser.evaluate("return getTab()");
			result= ((Double) eval).intValue();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (SWTException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/*
	 * This checks if there was a change in locale id
	 * It will update the value stored in NotesPreferences
	 * returns true if there is a change.
	 */
	private boolean hasLanguageChanged(){
		// The previous language defaults to the current one, so a missing record counts as no
		// change; on a change the new value is stored, so an immediate second call returns false.
		currentUserLanguage  = null;
		boolean bLanguageChange = false;
		if (desktopNode == null)
			return false;
		currentUserLanguage = desktopNode.get(BrowserConstant.INI_USERINTERFACE, "en"); //$NON-NLS-1$ //$NON-NLS-2$
		
		String previousLangLocale = desktopNode.get(BrowserConstant.DISCOVER_LANGUAGE, currentUserLanguage);
		
		if (!currentUserLanguage.equalsIgnoreCase(previousLangLocale)){
			bLanguageChange = true;
			desktopNode.put(BrowserConstant.DISCOVER_LANGUAGE, currentUserLanguage);
		}
		return bLanguageChange;
	}

	/**
	 * Write the internal content of the Browser to a cache file in the data directory.
	 * This enables the Browser to display the initial content instantly in the future without any delay.
	 */
	public void saveContentCache() {
		// Writes the cache only when HTML was generated this session; also deletes it when the tab
		// or language changed.
		if (_dataPath == null)
			return;
		
		
		IPreferenceStore prefStore = GettingstartPlugin.getDefault().getPreferenceStore();
		if (prefStore == null)
			return;
		
		int currTab = getForegroundTab();
		
		/****
		 * If the initial tab is the Default
		 * and the default tab has changed,
		 * then the Started Page should be 
		 * rejected (deleted from user data).
		 */
		
		int initialTab = desktopNode.getInt(BrowserConstant.INI_INITIAL_TAB_BY_POLICY, BrowserConstant.INITIAL_TAB_MIN);
		
		boolean rejectContent = false;
		
		// A changed foreground tab rejects the cache only when the policy's initial tab is
		// INITIAL_TAB_NONE.
		if (initialTab == BrowserConstant.INITIAL_TAB_NONE)
			rejectContent = (prefStore.getInt(Constants.PREF_INITIAL_TAB_LAST_SESSION) != currTab);		

			boolean reject_content_language_changed = false;
			if (hasLanguageChanged())
				reject_content_language_changed = true;
			
			if(currentUserLanguage!=null)
				desktopNode.put(BrowserConstant.DISCOVER_LANGUAGE, currentUserLanguage);

			// Nothing generated and nothing rejected: the existing cache file stays as it is.
			if (htmlContent == null && !rejectContent)
				return;

			prefStore.setValue(Constants.PREF_INITIAL_TAB_LAST_SESSION, currTab);
			File htmlCacheFile = null;
			StringBuffer template = new StringBuffer();

			// save current html content
			template.append(_dataPath).append(BrowserConstant.CONTENT_CACHE);
			htmlCacheFile = new File(template.toString());

			if (rejectContent) {
				try {
					htmlCacheFile.delete();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			} else {

				try {
					// Both markers are stored only after the write succeeded, so a failed write is
					// retried next run.
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(htmlCacheFile), BrowserConstant.CACHE_FILE_CHARSET);
					BufferedWriter out_buffer = new BufferedWriter(out);
					try {
						out_buffer.write(htmlContent);
					} finally {
						// release the resource
						out_buffer.close();
					}

					prefStore.setValue(BrowserConstant.PROP_LAST_RECENT_APPS_UPDATE, lastRecentAppsUpdate);
					
					if (lastPolicyUpdate != null)
						prefStore.setValue(BrowserConstant.PROP_LAST_POLICY_UPDATE, lastPolicyUpdate);
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			template.delete(0, template.length());
			template.append(_dataPath).append(BrowserConstant.POPULATED_TEMPLATE);
			File templateCacheFile = new File(template.toString());

			// A language change deletes both files even if the cache was just written, forcing a
			// rebuild next time.
			if (reject_content_language_changed) {
				try {
					htmlCacheFile.delete();
					templateCacheFile.delete();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * @return Returns the desktop node.
		 */
		public static org.eclipse.core.runtime.preferences.IEclipsePreferences getDesktopNode() {
			return desktopNode;
		}

		
		/**
		 * True when the node, absPath or preference store is missing, when the language changed,
		 * or when the plugin location differs from the stored PROP_BUILDUPDATE value.
		 */
		private boolean needUpdateStaticContent() {

			if (desktopNode == null || absPath == null)
				return true;

			if (_savedAbsPath == null) {
				IPreferenceStore prefStore = GettingstartPlugin.getDefault().getPreferenceStore();

				if (prefStore == null)
					return true;
				_savedAbsPath = prefStore.getString(BrowserConstant.PROP_BUILDUPDATE);
			}
				// A language change forces a static rebuild even when the plugin location is
				// unchanged. It is kept for setHtmlContent, as a second call returns false.
				languageChanged = hasLanguageChanged();
				if (languageChanged)
					return true;

			return !absPath.equals(_savedAbsPath);
		}

		/**
		 * Any of three changes forces regeneration: the updates widget installed state, the
		 * recent-apps marker, or the policy counter against its stored value.
		 */
		private boolean needUpdateDynamicContent() {

			boolean bContentUpdated = false;
			if (desktopNode == null)
				return true;

			IPreferenceStore prefStore = GettingstartPlugin.getDefault().getPreferenceStore();
			if (prefStore == null)
				return true;

			boolean wasInstalled = prefStore.getBoolean(BrowserConstant.PROP_UPDATES_WIDGET_INSTALLED);
			boolean isInstalled = LauncherItemProvider.UpdatesWidgetInstalled();
			
			if (isInstalled != wasInstalled) {
				// The installed flag is stored at once, unlike the recent-apps marker, which waits
				// for saveContentCache.
				prefStore.setValue(BrowserConstant.PROP_UPDATES_WIDGET_INSTALLED, isInstalled);
				bContentUpdated = true;
			}
			
			String curRecentAppsUpdate = desktopNode.get(INI_UPDATE_RECENT_APPS, VAL_INI_UPDATE_RECENT_APPS_NEVER);

			// Load the last stored update value if none is held yet
			if (lastRecentAppsUpdate == null) {
				lastRecentAppsUpdate = prefStore.getString(BrowserConstant.PROP_LAST_RECENT_APPS_UPDATE);
				
			}
			
			if (!curRecentAppsUpdate.equals(lastRecentAppsUpdate)) {
				// Updating the field here lets saveContentCache store the new marker.
				lastRecentAppsUpdate = curRecentAppsUpdate;
				bContentUpdated = true;
			}
			
			String curPolicyUpdate = desktopNode.get(INI_UPDATE_POLICY, VAL_INI_UPDATE_POLICY_NEVER);
			if (!curPolicyUpdate.equals(prefStore.getString(BrowserConstant.PROP_LAST_POLICY_UPDATE))) 
				bContentUpdated = true;
			
			return bContentUpdated;
		}

		/**
		 * True only when the cache file exists and the browser accepted its path as the URL.
		 */
		private boolean getContentCache() {
			StringBuffer template = new StringBuffer();
			template.append(_dataPath).append(BrowserConstant.CONTENT_CACHE);

			String htmlfile = template.toString();
			try {
				if (!new File(htmlfile).exists())
					return false;

			} catch (Exception e) {
				e.printStackTrace();
			}
			// If exists() threw, loading is still attempted.
			return _browser.setUrl(htmlfile);
		}
		

}
