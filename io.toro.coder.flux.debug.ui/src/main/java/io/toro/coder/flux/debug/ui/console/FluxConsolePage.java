/*
 * Reuses the Gloop console page unchanged for Flux consoles, built from a FluxConsole and its
 * view.
 */
package io.toro.coder.flux.debug.ui.console;

import io.toro.coder.gloop.debug.ui.console.GloopConsolePage;

import org.eclipse.ui.console.IConsoleView;

public class FluxConsolePage extends GloopConsolePage {

    public FluxConsolePage(FluxConsole console, IConsoleView view) {
        super(console, view);
    }

}
