/*
 * Checks plug-in services that need no open view: string lookup, the content location and its
 * preference, HTMLContent used as an IContentProvider, and the font size BrowserContentHelper
 * derives from a setting and the system font.
 */
package com.ibm.rcp.gettingstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.gettingstarted.browser.BrowserContentHelper;
import com.ibm.rcp.gettingstarted.browser.FontSize;
import com.ibm.rcp.gettingstarted.content.HTMLContent;
import com.ibm.rcp.gettingstarted.content.IContentProvider;
import com.ibm.rcp.gettingstarted.nls.Messages;
import com.ibm.rcp.gettingstarted.preferences.Constants;

import java.io.File;
import java.net.URI;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class GettingstartPluginTest extends WorkbenchTestCase {
	@Test
	public void pluginResources() throws Exception {
		assertEquals("Getting Started", GettingstartPlugin.getResourceString("str.GettingStartedTitle.keywords"));
		// An unknown key comes back unchanged from getResourceString, but Messages.getString wraps
		// it in '!'.
		assertEquals("no.such.key", GettingstartPlugin.getResourceString("no.such.key"));
		String location = GettingstartPlugin.getDefault().getContentLocation();
		// The location must be a file URI of an existing file, while the preference keeps only the
		// path relative to the plug-in.
		assertTrue(location, location.endsWith("/content/startedpage.html") && new File(new URI(location)).isFile());
		assertEquals("content/startedpage.html", GettingstartPlugin.getDefault().getPreferenceStore().getString(Constants.PREF_URL_CONTENT));
		assertEquals("Getting Started", Messages.getString("title"));
		assertEquals("!no.such.key!", Messages.getString("no.such.key"));
	}

	@Test
	public void htmlContentKeepsTheUrl() {
		HTMLContent content = new HTMLContent(null);
		content.setURL(GettingstartPlugin.getDefault().getContentLocation());
		IContentProvider provider = content;
		assertEquals(GettingstartPlugin.getDefault().getContentLocation(), provider.getContentURL());
	}

	/** The system font's height scaled by 1 (any other value), 1.25 ("1") or 1.5 ("2"), cut to a whole point. */
	@Test
	public void fontSizeFollowsSettingAndSystemFont() {
		ui(() -> {
			// This runs on the UI thread, because the system font belongs to the display.
			int height = Display.getCurrent().getSystemFont().getFontData()[0].getHeight();
			BrowserContentHelper helper = new BrowserContentHelper();
			assertEquals(level(height), helper.getFontSize(""));
			assertEquals(level(height), helper.getFontSize("3"));
			// Surrounding blanks are ignored, so " 1 " scales like "1": a 9-point system font
			// gives (int) (9 * 1.25) = 11, which is MIDDLE.
			assertEquals(level((int) (height * 1.25f)), helper.getFontSize(" 1 "));
			assertEquals(level((int) (height * 1.5f)), helper.getFontSize("2"));
			return null;
		});
	}

	/**
	 * Maps a point size to the expected level: up to 9 is NORMAL, 10 to 11 is MIDDLE, 12 to 13 is
	 * LARGE, and anything larger is XLARGE.
	 */
	private static FontSize level(int points) {
		return points <= 9 ? FontSize.NORMAL : points <= 11 ? FontSize.MIDDLE : points <= 13 ? FontSize.LARGE : FontSize.XLARGE;
	}
}
