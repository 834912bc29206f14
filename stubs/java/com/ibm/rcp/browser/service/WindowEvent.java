/*
 * Stand-in for the host client's browser API: a window event (open, show, hide, close), handed on
 * from SWT's. getBrowser is the browser the event comes from.
 */
package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Point;

public class WindowEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	private final org.eclipse.swt.browser.WindowEvent event;

	WindowEvent(WebBrowser browser, org.eclipse.swt.browser.WindowEvent event) {
		super(browser);
		widget = browser;
		display = event.display;
		this.event = event;
	}

	public boolean isRequired() {
		return event.required;
	}

	public WebBrowser getBrowser() {
		return (WebBrowser) widget;
	}

	/** The browser that shows the new window. */
	public void setBrowser(WebBrowser browser) {
		event.browser = browser.browser;
	}

	public Point getLocation() {
		return event.location;
	}

	public Point getSize() {
		return event.size;
	}
}
