/* Stand-in for the host client's browser API: told of a page that closes its window. */
package com.ibm.rcp.browser.service;

public interface CloseWindowListener {
	void close(WindowEvent event);
}
