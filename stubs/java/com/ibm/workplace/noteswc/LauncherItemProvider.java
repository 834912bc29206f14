/*
 * Stand-in for the host client's launcher items: the updates widget counts as installed when the
 * user's desktop settings hold UPDATES_WIDGET_INSTALLED=1.
 */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.client.ClientLauncher;

public class LauncherItemProvider {
	public static boolean UpdatesWidgetInstalled() {
		return "1".equals(ClientLauncher.desktopNode().get("UPDATES_WIDGET_INSTALLED", "0"));
	}
}
