/*
 * Plugin activator that records the running instance so getInstance can return it, and logs start
 * and stop.
 */
package io.toro.coder.flux.debug.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FluxDebugUIPlugin extends AbstractUIPlugin {
	private static FluxDebugUIPlugin plugin;
	
	private static final Logger logger = LoggerFactory.getLogger(FluxDebugUIPlugin.class);


	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		FluxDebugUIPlugin.plugin = this;
		logger.info("Flux Debug UI Plugin started");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Cleared after stopping, so getInstance returns null once the plugin is stopped or before
		// it starts.
		plugin = null;
		logger.info("Flux Debug UI Plugin stopped");
	}
	
	public static FluxDebugUIPlugin getInstance() {
		return plugin;
	}
}
