/*
 * Lays out the getting-started perspective as its single view, filling the whole page with the
 * editor area hidden.
 */
package com.ibm.rcp.gettingstarted;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class GettingstartPerspective implements IPerspectiveFactory {
	public static final String PERSP_ID = "com.ibm.rcp.gettingstarted.GettingstartPerspective";
	public static final String VIEW_ID = "com.ibm.rcp.gettingstarted.GettingstartView";
	public void createInitialLayout(IPageLayout layout) {
		// The ratio 1.0f gives the view the full space above the editor area, and false hides its
		// title bar.
		layout.addStandaloneView(GettingstartPerspective.VIEW_ID, false, IPageLayout.TOP, 1.0f, layout.getEditorArea());
		layout.setEditorAreaVisible(false);
	}
}
