/*
 * Checks, through the workbench started by WorkbenchTestCase, when the view reuses its saved page
 * and when it rebuilds it, and how the foreground tab carries over from one opening to the next.
 * Each cached() call reopens the view, so it both checks the cache and changes its state, and the
 * order of the assertions matters.
 */
package com.ibm.rcp.gettingstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.gettingstarted.preferences.Constants;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

public class ContentCacheTest extends WorkbenchTestCase {
	/**
	 * True when the reopened view loaded the saved populatedHTML.htm rather than a newly built
	 * page.
	 */
	private static boolean cached() throws Exception {
		reopenView();
		return ui(() -> browser().getUrl().endsWith("/populatedHTML.htm"));
	}

	@Test
	public void pageIsReusedUntilSomethingChanges() throws Exception {
		IPreferenceStore store = GettingstartPlugin.getDefault().getPreferenceStore();
		settings("DISCOVER_UPDATE=5", "DISCOVER_COUNTER=7");
		// The first reopen builds the page and the second reuses it; the stored LastUpdateDynamic
		// and LastUpdatePolicy then hold 5 and 7.
		assertFalse(cached());
		assertTrue(cached());
		assertTrue(new File(data, "populatedHTML.htm").isFile());
		assertTrue(new File(data, "populatedTemplate.txt").isFile());
		assertEquals("5", store.getString("LastUpdateDynamic"));
		assertEquals("7", store.getString("LastUpdatePolicy"));

		// A change to any of these values forces one rebuild, and the reopen after it reuses the
		// page again.
		desktop().put("DISCOVER_UPDATE", "6");
		assertFalse(cached());
		assertTrue(cached());
		desktop().put("DISCOVER_COUNTER", "8");
		assertFalse(cached());
		assertTrue(cached());
		desktop().put("UPDATES_WIDGET_INSTALLED", "1");
		assertFalse(cached());
		desktop().put("UserInterface", "de");
		assertFalse(cached());
		// The rebuild copies the new UserInterface language into DISCOVER_LANGUAGE.
		assertEquals("de", desktop().get("DISCOVER_LANGUAGE", ""));
		assertTrue(cached());
		store.setValue("LastUpdateStatic", "file:/elsewhere/");
		assertFalse(cached());
		assertTrue(cached());
	}

	/** The page's getTab() is kept on close; the initial tab is DISCOVER_INITIAL_TAB, else that one, else 1. */
	@Test
	public void foregroundTab() throws Exception {
		IPreferenceStore store = GettingstartPlugin.getDefault().getPreferenceStore();
		settings("DISCOVER_INITIAL_TAB=2");
		reopenView();
		// evaluate returns page numbers as Double, hence 2.0.
		assertEquals(2.0, evaluate("return getTab()"));
		evaluate("showTab(3)");
		closeView();
		assertEquals(3, store.getInt(Constants.PREF_INITIAL_TAB_LAST_SESSION));
		// With no lines, settings() drops DISCOVER_INITIAL_TAB, so the view opens on the tab
		// stored at close, here 3.
		settings();
		openView();
		assertEquals(3.0, evaluate("return getTab()"));
		closeView();
		// With the stored tab reset to 0 and no DISCOVER_INITIAL_TAB, the page falls back to tab
		// 1.
		store.setValue(Constants.PREF_INITIAL_TAB_LAST_SESSION, 0);
		settings();
		openView();
		assertEquals(1.0, evaluate("return getTab()"));
	}
}
