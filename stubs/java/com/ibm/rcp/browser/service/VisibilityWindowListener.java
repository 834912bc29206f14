/* Stand-in for the host client's browser API: told of a window the page shows or hides. */
package com.ibm.rcp.browser.service;

public interface VisibilityWindowListener {
	void hide(WindowEvent event);
	void show(WindowEvent event);
}
