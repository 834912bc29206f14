/* Stand-in for the host client's browser API: a location change, handed on from SWT's. */
package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;

public class LocationEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	private final org.eclipse.swt.browser.LocationEvent event;

	LocationEvent(WebBrowser browser, org.eclipse.swt.browser.LocationEvent event) {
		super(browser);
		widget = browser;
		display = event.display;
		this.event = event;
	}

	public String getLocation() {
		return event.location;
	}

	/** false cancels the change. */
	public void setDoit(boolean doit) {
		event.doit = doit;
	}
}
