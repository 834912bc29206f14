/*
 * Stand-in for the host client's web browser widget: a composite that hands everything on to an
 * SWT Browser (the engine name is not used) and feeds each listener from the matching SWT event.
 */
package com.ibm.rcp.browser.service;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class WebBrowser extends Composite {
	final Browser browser;
	private final SecuritySettings securitySettings = new SecuritySettings();

	public WebBrowser(Composite parent, int style, String engine) {
		super(parent, style);
		setLayout(new FillLayout());
		browser = new Browser(this, SWT.NONE);
	}

	/** The control that shows the page. */
	public Control getBrowserComposite() {
		return browser;
	}

	public SecuritySettings getSecuritySettings() {
		return securitySettings;
	}

	public boolean setText(String html) {
		return browser.setText(html);
	}

	/** Takes a URL, or the path of a file. */
	public boolean setUrl(String url) {
		File file = new File(url);
		return browser.setUrl(file.isFile() ? file.toURI().toString() : url);
	}

	/** Runs the script as a function body; a number comes back as a Double. */
	public Object evaluate(String script) {
		return browser.evaluate(script);
	}

	public void addLocationListener(final LocationListener listener) {
		browser.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent event) {
				listener.changing(new LocationEvent(WebBrowser.this, event));
			}

			public void changed(org.eclipse.swt.browser.LocationEvent event) {
				listener.changed(new LocationEvent(WebBrowser.this, event));
			}
		});
	}

	public void addOpenWindowListener(OpenWindowListener listener) {
		browser.addOpenWindowListener(event -> listener.open(new WindowEvent(this, event)));
	}

	public void addVisibilityWindowListener(final VisibilityWindowListener listener) {
		browser.addVisibilityWindowListener(new org.eclipse.swt.browser.VisibilityWindowListener() {
			public void hide(org.eclipse.swt.browser.WindowEvent event) {
				listener.hide(new WindowEvent(WebBrowser.this, event));
			}

			public void show(org.eclipse.swt.browser.WindowEvent event) {
				listener.show(new WindowEvent(WebBrowser.this, event));
			}
		});
	}

	public void addTitleListener(TitleListener listener) {
		browser.addTitleListener(event -> listener.changed(new TitleEvent(this, event)));
	}

	public void addCloseWindowListener(CloseWindowListener listener) {
		browser.addCloseWindowListener(event -> listener.close(new WindowEvent(this, event)));
	}

	/** The page's security settings: a script policy of 0 turns scripts off, any other on. */
	public class SecuritySettings {
		public void setScriptsPolicy(int policy) {
			browser.setJavascriptEnabled(policy != 0);
		}
	}
}
