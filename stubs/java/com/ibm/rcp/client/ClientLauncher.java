/*
 * Stand-in for the host client that loads this plug-in (the real client is not available): it
 * starts Equinox and the Eclipse workbench on one flat class path with every bundle on it, gives
 * the window a menu bar with a Help menu whose id is "help", fills the desktop settings node from
 * a key=value settings file (';' starts a comment), writes that node back to the file at shutdown,
 * keeps instance preferences in a workspace folder and opens the Getting Started perspective.
 *
 * Usage: ClientLauncher <settings file> [<workspace folder>, default target/workspace]
 */
package com.ibm.rcp.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.startlevel.FrameworkStartLevel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class ClientLauncher {
	/** The node, under the preferences root, that holds the client's desktop settings. */
	public static final String DESKTOP_NODE = "NotesPreferences/com.ibm.notes.desktopsets";
	private static final String PERSPECTIVE = "com.ibm.rcp.gettingstarted.GettingstartPerspective";

	private final File settings;

	public ClientLauncher(File settings) {
		this.settings = settings;
	}

	public static void main(String[] args) throws Exception {
		ClientLauncher launcher = new ClientLauncher(new File(args[0]));
		launcher.start(new File(args.length > 1 ? args[1] : "target/workspace"));
		launcher.run();
		EclipseStarter.shutdown();
	}

	/** Starts the framework with the bundles on the class path, then loads the settings file. */
	public void start(File workspace) throws Exception {
		List<File> entries = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			entries.add(new File(entry));
		}
		entries.add(new File("stubs/batik"));
		String area = workspace.getAbsoluteFile().toURI().toString();
		Map<String, String> properties = new HashMap<>();
		properties.put("org.osgi.framework.bootdelegation", "*");
		properties.put("osgi.parentClassloader", "app");
		properties.put("osgi.install.area", area);
		properties.put("osgi.instance.area", area);
		properties.put("osgi.configuration.area", area + ".configuration/");
		properties.put("osgi.user.area", area + ".user/");
		properties.put("osgi.clean", "true");
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		properties.put("eclipse.consoleLog", "true");
		properties.put("osgi.startLevel", "1");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		// Installed once the framework is up, so BundleLocator finds them by their location; they
		// start when the start level rises, in the order of their dependencies.
		FrameworkStartLevel startLevel = context.getBundle(0).adapt(FrameworkStartLevel.class);
		startLevel.setInitialBundleStartLevel(4);
		for (File entry : entries) {
			Manifest manifest = manifest(entry);
			String name = entry.getName();
			if (manifest == null || manifest.getMainAttributes().getValue("Bundle-SymbolicName") == null
					|| name.startsWith("org.eclipse.osgi-") || name.startsWith("commons-jxpath")) {
				continue;
			}
			Bundle bundle = context.installBundle(location(entry));
			if (manifest.getMainAttributes().getValue("Fragment-Host") == null) {
				bundle.start();
			}
		}
		CountDownLatch started = new CountDownLatch(1);
		startLevel.setStartLevel(6, event -> started.countDown());
		started.await();
		// The workbench asks for the running application's context.
		Map<String, Object> arguments = Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]);
		context.registerService(IApplicationContext.class, (IApplicationContext) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IApplicationContext.class },
				(proxy, method, args) -> method.getName().equals("getArguments") ? arguments : null), null);
		loadSettings();
	}

	/** Runs the workbench until it closes, then writes the settings back and saves the instance preferences. */
	public void run() throws IOException, BackingStoreException {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return PERSPECTIVE;
				}

				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					return new WorkbenchWindowAdvisor(configurer) {
						public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer bars) {
							return new ActionBarAdvisor(bars) {
								protected void fillMenuBar(IMenuManager menuBar) {
									MenuManager help = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);
									help.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
									menuBar.add(help);
								}
							};
						}
					};
				}
			});
		} finally {
			display.dispose();
		}
		saveSettings();
		InstanceScope.INSTANCE.getNode("").flush();
	}

	public static Preferences desktopNode() {
		return Platform.getPreferencesService().getRootNode().node(DESKTOP_NODE);
	}

	static String location(File entry) {
		return "reference:" + entry.getAbsoluteFile().toURI();
	}

	private static Manifest manifest(File entry) throws IOException {
		if (entry.isDirectory()) {
			File file = new File(entry, "META-INF/MANIFEST.MF");
			if (!file.isFile()) {
				return null;
			}
			try (InputStream in = new FileInputStream(file)) {
				return new Manifest(in);
			}
		}
		if (!entry.isFile()) {
			return null;
		}
		try (JarFile jar = new JarFile(entry)) {
			return jar.getManifest();
		}
	}

	/** The key of a key=value line, null for a comment or any other line. */
	private static String key(String line) {
		int equals = line.indexOf('=');
		return equals > 0 && !line.startsWith(";") ? line.substring(0, equals).trim() : null;
	}

	private void loadSettings() throws IOException {
		Preferences node = desktopNode();
		for (String line : Files.readAllLines(settings.toPath())) {
			String key = key(line);
			if (key != null) {
				node.put(key, line.substring(line.indexOf('=') + 1).trim());
			}
		}
		String directory = node.get("Directory", "");
		if (!directory.isEmpty()) {
			new File(directory).mkdirs();
		}
	}

	/** Each setting keeps its line, a removed one loses it, and new ones are appended. */
	private void saveSettings() throws IOException, BackingStoreException {
		Preferences node = desktopNode();
		Set<String> keys = new LinkedHashSet<>(Arrays.asList(node.keys()));
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(settings.toPath())) {
			String key = key(line);
			if (key == null) {
				lines.add(line);
			} else if (keys.remove(key)) {
				lines.add(key + "=" + node.get(key, ""));
			}
		}
		for (String key : keys) {
			lines.add(key + "=" + node.get(key, ""));
		}
		Files.write(settings.toPath(), lines);
	}
}
