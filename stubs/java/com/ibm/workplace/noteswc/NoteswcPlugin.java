/* Stand-in for the host client's plug-in: only its window switcher. */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.ui.launcher.SwitcherService;

public class NoteswcPlugin {
	private static final NoteswcPlugin PLUGIN = new NoteswcPlugin();
	private final SwitcherService switcher = new SwitcherService();

	public static NoteswcPlugin getDefault() {
		return PLUGIN;
	}

	public SwitcherService getSwitcherService() {
		return switcher;
	}
}
