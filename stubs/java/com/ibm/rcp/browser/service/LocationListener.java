/* Stand-in for the host client's browser API: told of a location change. */
package com.ibm.rcp.browser.service;

public interface LocationListener {
	void changing(LocationEvent event);
	void changed(LocationEvent event);
}
