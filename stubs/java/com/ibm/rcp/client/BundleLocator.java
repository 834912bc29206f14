/*
 * Stand-in, part of the host client's start (see ClientLauncher): all bundles share one flat class
 * path, so FrameworkUtil.getBundle(Class) finds no bundle by itself. This maps a class's class-path
 * entry to the bundle installed from that entry, and a fragment to its host.
 */
package com.ibm.rcp.client;

import java.io.File;
import java.security.CodeSource;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.namespace.HostNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

public class BundleLocator implements FrameworkUtilHelper {
	public Optional<Bundle> getBundle(Class<?> type) {
		BundleContext context = EclipseStarter.getSystemBundleContext();
		CodeSource source = type.getProtectionDomain().getCodeSource();
		if (context == null || source == null) {
			return Optional.empty();
		}
		Bundle bundle;
		try {
			bundle = context.getBundle(ClientLauncher.location(new File(source.getLocation().toURI())));
		} catch (Exception e) {
			return Optional.empty();
		}
		BundleWiring wiring = bundle == null ? null : bundle.adapt(BundleWiring.class);
		if (wiring != null) {
			List<BundleWire> hosts = wiring.getRequiredWires(HostNamespace.HOST_NAMESPACE);
			if (!hosts.isEmpty()) {
				bundle = hosts.get(0).getProvider().getBundle();
			}
		}
		return Optional.ofNullable(bundle);
	}
}
