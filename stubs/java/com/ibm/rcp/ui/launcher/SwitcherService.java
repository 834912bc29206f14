/*
 * Stand-in for the host client's window switcher: the text and icon it shows for a window are set
 * as the title and image of that window's shell.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public class SwitcherService {
	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text) {
		window.getShell().setText(text);
	}

	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image icon) {
		window.getShell().setImage(icon);
	}
}
