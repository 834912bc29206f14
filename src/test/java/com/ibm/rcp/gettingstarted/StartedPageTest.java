/*
 * Checks the HTML built from the desktop settings, both as loaded in the view's browser and as
 * returned directly by BrowserContentGenerator.generateHTML, and the right-to-left template.
 */
package com.ibm.rcp.gettingstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.gettingstarted.browser.BrowserContentGenerator;
import com.ibm.rcp.gettingstarted.browser.FontSize;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.junit.Test;

public class StartedPageTest extends WorkbenchTestCase {
	@Test
	public void pageFromDesktopSettings() throws Exception {
		// Recent apps are "name,target", and a trailing "##" is dropped; an entry with no comma or
		// an empty target is left out of the list, while '$' and '\' in a target are kept as
		// written.
		settings("$Recent_App1=Mail,mail.nsf##", "$Recent_App2=No target", "$Recent_App3=Price,$b\\x.nsf", "$Recent_App4=Empty,##",
				"SYMPHONY_INSTALLED=1", "UPDATES_WIDGET_INSTALLED=1", "DISCOVER_HIDE=1", "DISCOVER_VIDEO=3",
				"DISCOVER_PATH=videos", "DISCOVER_INITIAL_TAB=2");
		reopenView();
		assertEquals("Getting Started", evaluate("return document.title"));
		assertEquals("<li><a href=\"mail.nsf\">Mail</a></li><li><a href=\"$b\\x.nsf\">Price</a></li>",
				evaluate("return document.querySelector('ul.gsList').innerHTML"));
		// SYMPHONY_INSTALLED and UPDATES_WIDGET_INSTALLED add symphony and updates to the body
		// classes, next to claro and social.
		assertEquals("claro symphony social updates", evaluate("return document.body.className"));
		// A bare folder name in DISCOVER_PATH gains a trailing slash; with these settings the wiki
		// block is hidden and the video block shown.
		assertEquals("videos/", evaluate("return DiscoverConfig.videoPath"));
		assertEquals("none", evaluate("return document.getElementById('wiki').style.display"));
		assertEquals("", evaluate("return document.getElementById('video').style.display"));
		assertEquals(2.0, evaluate("return getTab()"));
		assertTrue(evaluate("return document.getElementById('local').href").toString().endsWith("/content/startedpage.html"));
	}

	@Test
	public void pageRules() throws Exception {
		// The plug-in root is passed as a file URL and the data folder with a trailing slash, so
		// the page can be built without the view.
		String root = FileLocator.toFileURL(GettingstartPlugin.getDefault().getBundle().getEntry("/")).toExternalForm();
		BrowserContentGenerator generator = new BrowserContentGenerator();
		settings();
		String html = generator.generateHTML(root, data + "/", FontSize.NORMAL);
		// With no settings the list shows placeholder text, the body has only the claro class,
		// nothing is hidden and the video path is empty.
		assertTrue(html.contains("<ul class=\"gsList\">No applications used yet</ul>"));
		assertTrue(html.contains("<body class=\"claro\">"));
		assertTrue(html.contains("hideWiki:false,hideVideo:false,videoPath:\"\""));

		settings("DISCOVER_VIDEO=2", "DISCOVER_PATH=videos");
		// DISCOVER_VIDEO=2 hides the video and ignores the path, while 3 keeps an absolute URL as
		// given.
		assertTrue(generator.generateHTML(root, data + "/", FontSize.NORMAL).contains("hideVideo:true,videoPath:\"\""));
		settings("DISCOVER_VIDEO=3", "DISCOVER_PATH=http://host/videos/");
		assertTrue(generator.generateHTML(root, data + "/", FontSize.NORMAL).contains("videoPath:\"http://host/videos/\""));

		// A right-to-left window takes the right-to-left template, once the filled template is stale.
		ui(() -> {
			page().getWorkbenchWindow().getShell().setOrientation(SWT.RIGHT_TO_LEFT);
			return null;
		});
		// Clearing LastUpdateStatic makes the filled template stale, so the reopened view fills
		// the template again and takes the shell's direction.
		GettingstartPlugin.getDefault().getPreferenceStore().setValue("LastUpdateStatic", "");
		reopenView();
		assertEquals("rtl", evaluate("return document.documentElement.dir"));
		ui(() -> {
			// The orientation is restored so that later tests in the same workbench get
			// left-to-right pages.
			page().getWorkbenchWindow().getShell().setOrientation(SWT.LEFT_TO_RIGHT);
			return null;
		});
	}
}
