/* Stand-in for the host client's browser launcher: hands a URL on to the system's default browser. */
package com.ibm.rcp.ui.browser.launcher;

import org.eclipse.swt.program.Program;

public class BrowserLauncher {
	private static final BrowserLauncher LAUNCHER = new BrowserLauncher();

	public static BrowserLauncher getLauncher() {
		return LAUNCHER;
	}

	public boolean launchURLasDefault(String url) {
		return Program.launch(url);
	}
}
