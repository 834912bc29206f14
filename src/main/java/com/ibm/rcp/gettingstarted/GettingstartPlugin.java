/*
 * Plugin activator that keeps a static reference to the running instance so other classes can
 * reach it. It loads the bundle's resource strings and finds the local HTML start page. The
 * constructor records the instance, and start stores the bundle context. Resource lookups can find
 * a bundle only after start has run.
 */
package com.ibm.rcp.gettingstarted;

import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class GettingstartPlugin extends AbstractUIPlugin {
	private static GettingstartPlugin plugin;
	private ResourceBundle resourceBundle;
	private static BundleContext _context;
	/**
	 * The $nl$ segment is an Eclipse path variable that FileLocator.find resolves to a
	 * locale-specific folder.
	 */
	private static String content = "$nl$/content/startedpage.html"; //$NON-NLS-1$
	public GettingstartPlugin() {
		super();
		plugin = this;
		resourceBundle = null;
	}
	public void start(BundleContext context) throws Exception {
		super.start(context);
		_context = context;
	}
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}
	public static GettingstartPlugin getDefault() {
		return plugin;
	}
	public static String getResourceString(String key) {
		ResourceBundle bundle = GettingstartPlugin.getDefault().getResourceBundle();
		try {
			// A missing bundle or a missing key both return the key itself, so callers always get
			// a non-null string.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	public ResourceBundle getResourceBundle() {
		// The bundle is loaded lazily and cached. Until start has set the context, this returns
		// null.
		if (resourceBundle == null && _context != null) {
			Bundle bundle = _context.getBundle();
			if (bundle != null) {
				resourceBundle = Platform.getResourceBundle(bundle);
			}
		}
		return resourceBundle;
	}
	public String getContentLocation() {
		Path p = new Path(content);
		URL url = FileLocator.find(this.getBundle(), p, null);
		String loc = null;
		try {
			// toFileURL gives the content a local file: URL a browser can open. On IOException the
			// trace is printed and null is returned.
			loc = FileLocator.toFileURL(url).toExternalForm();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loc;
	}
}
