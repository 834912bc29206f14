/*
 * Preference store keys for the content page URL and the last foreground tab.
 */
package com.ibm.rcp.gettingstarted.preferences;

public interface Constants {
	public static final String PREF_URL_CONTENT = "contentURL"; //$NON-NLS-1$
	public static final String PREF_INITIAL_TAB_LAST_SESSION = "LastForegroundTab"; //$NON-NLS-1$
}
