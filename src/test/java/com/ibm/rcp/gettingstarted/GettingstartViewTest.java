/*
 * Drives the Getting Started window, perspective and view as a user would. It checks what the
 * launch opens, how the Help-menu toggle follows and switches perspectives, and what links in the
 * page do. Widget calls go through ui() and page scripts through evaluate(), so assertions run on
 * the test thread while widgets stay on the workbench thread.
 */
package com.ibm.rcp.gettingstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;
import org.eclipse.ui.internal.registry.PerspectiveRegistry;
import org.junit.Test;

public class GettingstartViewTest extends WorkbenchTestCase {
	/** The toggle in the Help menu, found as the view finds it. */
	static IAction toggle() {
		// Walks the window's menu bar to the "help" menu and unwraps the action-set item under
		// ACTION_ID; this must run on the UI thread, which is why ViewClosingTest wraps the call
		// in ui().
		IMenuManager help = (IMenuManager) ((WorkbenchWindow) page().getWorkbenchWindow()).getMenuManager().findUsingPath("help");
		ActionSetContributionItem item = (ActionSetContributionItem) help.find(GettingstartView.ACTION_ID);
		return ((ActionContributionItem) item.getInnerItem()).getAction();
	}

	@Test
	public void openPage() {
		ui(() -> {
			// The launch opens the Getting Started perspective with its view shown and the editor
			// area hidden.
			assertEquals(GettingstartPerspective.PERSP_ID, page().getPerspective().getId());
			assertNotNull(page().findView(GettingstartPerspective.VIEW_ID));
			assertFalse(page().isEditorAreaVisible());
			Shell shell = page().getWorkbenchWindow().getShell();
			assertEquals("Getting Started", shell.getText());
			assertNotNull(shell.getImage());
			return null;
		});
		// The page's own title matches the window title.
		assertEquals("Getting Started", evaluate("return document.title"));
	}

	@Test
	public void helpToggle() {
		ui(() -> {
			IAction toggle = toggle();
			// The open perspective becomes another one, so Getting Started is closed.
			PerspectiveDescriptor other = ((PerspectiveRegistry) PlatformUI.getWorkbench().getPerspectiveRegistry())
					.createPerspective("Other", (PerspectiveDescriptor) page().getPerspective());
			page().savePerspectiveAs(other);
			((ISelectionListener) toggle).selectionChanged(null, StructuredSelection.EMPTY);
			// A selection event makes the toggle refresh its checked state, which is off while
			// another perspective is active.
			assertFalse(toggle.isChecked());
			// Running the toggle switches back to Getting Started and keeps the other perspective
			// open, giving two.
			toggle.run();
			assertEquals(GettingstartPerspective.PERSP_ID, page().getPerspective().getId());
			assertEquals(2, page().getOpenPerspectives().length);
			assertTrue(toggle.isChecked());

			page().setPerspective(other);
			toggle.setChecked(false);
			((ISelectionListener) toggle).selectionChanged(null, StructuredSelection.EMPTY);
			// Although the toggle was unchecked by hand, the refresh checks it again, because the
			// Getting Started perspective is still open, even though it is not active.
			assertTrue(toggle.isChecked());
			toggle.run();
			// Running the toggle while it is checked switches to the open Getting Started
			// perspective and does not open a third one.
			assertEquals(GettingstartPerspective.PERSP_ID, page().getPerspective().getId());
			assertEquals(2, page().getOpenPerspectives().length);
			return null;
		});
	}

	@Test
	public void linksAndWindows() throws Exception {
		// The 'window' link opens a popup shell found by its title, and closing it by script must
		// dispose that shell.
		evaluate("document.getElementById('window').click()");
		waitFor(() -> ui(() -> Arrays.stream(Display.getCurrent().getShells()).anyMatch(s -> s.getText().equals("About Getting Started"))));
		Shell popup = ui(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getText().equals("About Getting Started")).findFirst().get());
		ui(() -> find(popup).evaluate("window.close()"));
		waitFor(() -> ui(() -> popup.isDisposed()));

		// The 'web' link must not move the view off its page; there is no event to wait for, so
		// the test sleeps a fixed second before comparing URLs.
		String page = ui(() -> browser().getUrl());
		evaluate("document.getElementById('web').click()");
		Thread.sleep(1000);
		assertEquals(page, ui(() -> browser().getUrl()));
		evaluate("document.getElementById('local').click()");
		// The 'local' link navigates the view to the plug-in's startedpage.html.
		waitFor(() -> ui(() -> browser().getUrl().endsWith("/content/startedpage.html")));
		// Closing and reopening waits until a page with getTab has loaded again before the test
		// ends.
		closeView();
		openView();
	}
}
