/* Stand-in for the host client's browser API: told of a page that opens a new window. */
package com.ibm.rcp.browser.service;

public interface OpenWindowListener {
	void open(WindowEvent event);
}
