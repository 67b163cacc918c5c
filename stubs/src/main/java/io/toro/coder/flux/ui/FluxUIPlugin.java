/* Stand-in for the Flux UI plug-in; started by the stubs bundle's activator, it keeps the Flux dialogs' settings. */
package io.toro.coder.flux.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class FluxUIPlugin extends AbstractUIPlugin {
    private static FluxUIPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static FluxUIPlugin getInstance() {
        return plugin;
    }
}
