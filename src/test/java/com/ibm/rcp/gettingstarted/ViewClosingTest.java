/*
 * Checks what closing the view, and then the whole workbench, does to the Help toggle, the saved
 * page and the overrideAutoStart list in the com.ibm.rcp.jfaceex preferences.
 */
package com.ibm.rcp.gettingstarted;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

public class ViewClosingTest extends WorkbenchTestCase {
	@Test
	public void closeViewThenWorkbench() throws Exception {
		Preferences jfaceex = InstanceScope.INSTANCE.getNode("com.ibm.rcp.jfaceex");
		jfaceex.put("overrideAutoStart", "a");
		IAction toggle = ui(() -> GettingstartViewTest.toggle());
		toggle.setChecked(true);

		closeView();
		assertFalse(toggle.isChecked());
		assertTrue(new File(data, "populatedHTML.htm").isFile());
		// Closing the view appends the perspective id after a ';'; closing the workbench removes
		// it again and leaves "a;".
		waitFor(() -> jfaceex.get("overrideAutoStart", "").equals("a;" + GettingstartPerspective.PERSP_ID));

		openView();
		ui(() -> PlatformUI.getWorkbench().close());
		// Waits for run() to return on the workbench thread, so its shutdown steps have finished.
		workbench.join();
		waitFor(() -> jfaceex.get("overrideAutoStart", "").equals("a;"));
	}
}
