/*
 * Workbench window action that shows the getting-started perspective and keeps its check state in
 * step. If the perspective is already open in the active page it is switched to; otherwise the
 * workbench opens it. Whenever the selection changes, the checkbox is updated to show whether the
 * perspective is open. init must supply the window before the other methods use it.
 */
package com.ibm.rcp.gettingstarted.actions;

import com.ibm.rcp.gettingstarted.GettingstartPerspective;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.WorkbenchException;

public class GettingStartedAction implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;

	public void run(IAction action) {
		IPerspectiveDescriptor descriptor = this.getOpenedPerspective();
		// Reusing the open descriptor avoids opening a second copy of the perspective.
		if (descriptor != null) {
			this.getActivePage().setPerspective(descriptor);
		} else {
			try {
				window.getWorkbench().showPerspective(GettingstartPerspective.PERSP_ID, window);
			} catch (WorkbenchException e) {
				e.printStackTrace();
				// If opening fails, the action is unchecked and the method returns before the
				// final setChecked(true).
				action.setChecked(false);
				return;
			}
		}
		action.setChecked(true);
	}

	private IPerspectiveDescriptor getOpenedPerspective() {
		// With no active page, the perspective counts as not open.
		if (this.getActivePage() == null) return null;
		IPerspectiveDescriptor[] descList = this.getActivePage().getOpenPerspectives();
		for (int i = 0; i < descList.length; i++) {
			if (descList[i].getId().equals(GettingstartPerspective.PERSP_ID))
				return descList[i];	
		}
		return null;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Selection changes act as a refresh point, re-checking the action only while the
		// perspective is open in the active page.
		if (this.getOpenedPerspective() != null) action.setChecked(true);
		else action.setChecked(false);

	}

	public void dispose() {}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	private IWorkbenchPage getActivePage() {
		return window.getActivePage();
	}
}
