/*
 * Registers the default for the content URL preference in the plugin's preference store, taking
 * the value from the plugin's resource strings.
 */
package com.ibm.rcp.gettingstarted.preferences;

import com.ibm.rcp.gettingstarted.GettingstartPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class GettingStartedPreferencesInitializer extends
		AbstractPreferenceInitializer {
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
     * ()
     */
    public void initializeDefaultPreferences()
    {
		// The store returns a default only while it holds no explicit value for that key, so a URL
		// set later takes precedence.
		final IPreferenceStore store = GettingstartPlugin.getDefault().getPreferenceStore();
		// Set the default content URL from the plugin resources
        store.setDefault(Constants.PREF_URL_CONTENT, GettingstartPlugin.getResourceString("pre.content.default.url")); //$NON-NLS-1$
    }
}
