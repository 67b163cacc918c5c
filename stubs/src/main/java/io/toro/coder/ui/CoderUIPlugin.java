/*
 * Stand-in for the IDE UI plug-in, and the activator of the stubs bundle: it registers the service
 * objects that CoderServiceUtil looks up and starts the Flux UI plug-in stand-in.
 */
package io.toro.coder.ui;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.service.FluxEventService;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CoderUIPlugin extends AbstractUIPlugin {
    private static CoderUIPlugin plugin;
    private final FluxUIPlugin fluxUIPlugin = new FluxUIPlugin();

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        context.registerService(FluxSerializer.class, new FluxSerializer(), null);
        context.registerService(CoderDebugger.class, new CoderDebugger(), null);
        context.registerService(IntegrateInstanceStore.class, new IntegrateInstanceStore(), null);
        context.registerService(FluxEventService.class, new FluxEventService(), null);
        fluxUIPlugin.start(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        fluxUIPlugin.stop(context);
        plugin = null;
        super.stop(context);
    }

    public static ImageDescriptor getImageDescriptor(String key) {
        return imageDescriptorFromPlugin("io.toro.coder.stubs", key);
    }

    public static Image getImage(String key) {
        Image image = plugin.getImageRegistry().get(key);
        if (image == null) {
            plugin.getImageRegistry().put(key, getImageDescriptor(key));
            image = plugin.getImageRegistry().get(key);
        }
        return image;
    }
}
