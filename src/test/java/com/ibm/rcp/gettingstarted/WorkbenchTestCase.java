/*
 * Shared base for the tests. start() launches the client once per test class in a temporary
 * folder, whose desktop.ini points Directory at a new data folder, runs the workbench on its own
 * thread, and waits until the view has loaded its page. The helpers then reach that thread through
 * ui(), which every widget access needs, and poll with waitFor(). start() sets the static fields
 * data and workbench, which the subclasses read.
 */
package com.ibm.rcp.gettingstarted;

import static org.junit.Assert.assertTrue;

import com.ibm.rcp.client.ClientLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/** Starts the client as its launcher does, in a fresh folder, with the workbench on its own thread. */
public abstract class WorkbenchTestCase {
	protected static File data;
	protected static Thread workbench;

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("gettingstarted").toFile();
		data = new File(dir, "data");
		File ini = new File(dir, "desktop.ini");
		// The settings file holds only the data folder, so every other desktop setting comes from
		// settings() in each test.
		Files.write(ini.toPath(), List.of("Directory=" + data));
		ClientLauncher launcher = new ClientLauncher(ini);
		launcher.start(new File(dir, "workspace"));
		// run() blocks until the workbench closes, so it gets its own thread, and the display it
		// creates belongs to that thread.
		workbench = new Thread(() -> {
			try {
				launcher.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		workbench.start();
		// The window, page and browser appear one after another, so all of them are polled before
		// page() or browser() is trusted.
		waitFor(() -> PlatformUI.isWorkbenchRunning()
				&& ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows().length > 0 && page() != null && browser() != null));
		waitForPage();
	}

	/**
	 * Runs the task on the workbench thread and waits for it. Any throwable, an assertion failure
	 * included, is caught there and rethrown on the caller as an AssertionError, so it fails the
	 * test rather than the UI loop.
	 */
	protected static <T> T ui(Supplier<T> task) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Display.findDisplay(workbench).syncExec(() -> {
			try {
				result.set(task.get());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return result.get();
	}

	protected static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
		// Polls up to 200 times, 100 ms apart (about 20 seconds), then checks once more and fails
		// if the condition is still false.
		for (int i = 0; i < 200 && !condition.get(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.get());
	}

	protected static IWorkbenchPage page() {
		// Takes the active page of the first workbench window.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	protected static Preferences desktop() {
		return ClientLauncher.desktopNode();
	}

	/** Replaces the desktop settings but the data directory, marked as updated, so a reopened view rebuilds its page. */
	protected static void settings(String... lines) throws BackingStoreException {
		// Every key except Directory is removed, so the data folder stays the same.
		for (String key : desktop().keys()) {
			if (!key.equals("Directory")) {
				desktop().remove(key);
			}
		}
		// A fresh nanoTime stamp marks the settings as changed; a DISCOVER_UPDATE passed in the
		// lines overrides it, because the lines are applied afterwards.
		desktop().put("DISCOVER_UPDATE", String.valueOf(System.nanoTime()));
		for (String line : lines) {
			// Each line splits at its first '=', so a value may itself contain '='.
			desktop().put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		}
	}

	/** The browser of the Getting Started view, null when the view is closed. */
	protected static Browser browser() {
		return find(page().getWorkbenchWindow().getShell());
	}

	/**
	 * Depth-first search for the first Browser, starting with the control itself; a control that
	 * is not a Composite ends its branch.
	 */
	protected static Browser find(Control control) {
		if (control instanceof Browser) {
			return (Browser) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Browser browser = find(child);
			if (browser != null) {
				return browser;
			}
		}
		return null;
	}

	protected static Object evaluate(String script) {
		return ui(() -> browser().evaluate(script));
	}

	/** Waits until the page in the view has run its onload script. */
	protected static void waitForPage() throws InterruptedException {
		waitFor(() -> ui(() -> {
			try {
				// The page counts as loaded once getTab is defined and the document is complete;
				// evaluate may throw while a page loads, and that counts as not loaded yet.
				return browser() != null && browser().evaluate("return typeof getTab == 'function' && document.readyState == 'complete'").equals(true);
			} catch (RuntimeException e) {
				return false;
			}
		}));
	}

	protected static void closeView() {
		ui(() -> {
			page().hideView(page().findView(GettingstartPerspective.VIEW_ID));
			return null;
		});
	}

	protected static void reopenView() throws Exception {
		closeView();
		openView();
	}

	protected static void openView() throws Exception {
		ui(() -> {
			try {
				// PartInitException is wrapped as unchecked so it can leave the Supplier, and ui()
				// then turns it into an AssertionError.
				return page().showView(GettingstartPerspective.VIEW_ID);
			} catch (PartInitException e) {
				throw new IllegalStateException(e);
			}
		});
		// Waits until the page's script has run, so later evaluate calls can use getTab.
		waitForPage();
	}
}
