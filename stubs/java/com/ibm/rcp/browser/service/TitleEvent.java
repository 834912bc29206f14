/* Stand-in for the host client's browser API: the page's title changed, handed on from SWT's. */
package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;

public class TitleEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	private final String title;

	TitleEvent(WebBrowser browser, org.eclipse.swt.browser.TitleEvent event) {
		super(browser);
		widget = browser;
		display = event.display;
		title = event.title;
	}

	public String getTitle() {
		return title;
	}
}
