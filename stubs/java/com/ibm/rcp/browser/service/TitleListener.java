/* Stand-in for the host client's browser API: told of a title change. */
package com.ibm.rcp.browser.service;

public interface TitleListener {
	void changed(TitleEvent event);
}
