/* Stand-in for the host client's UI plug-in: only its preference store, kept in instance scope. */
package com.ibm.rcp.ui.internal;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class RCPUIPlugin {
	private static final RCPUIPlugin PLUGIN = new RCPUIPlugin();
	private final IPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ibm.rcp.ui");

	public static RCPUIPlugin getDefault() {
		return PLUGIN;
	}

	public IPreferenceStore getPreferenceStore() {
		return store;
	}
}
