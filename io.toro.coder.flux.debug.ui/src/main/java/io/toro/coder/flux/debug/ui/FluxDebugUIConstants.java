/*
 * Identifiers for the Flux debug UI plugin and its debug perspective.
 */
package io.toro.coder.flux.debug.ui;

public interface FluxDebugUIConstants {
	String ID_PLUGIN = "io.toro.coder.flux.debug.ui";
    String ID_FLUX_DEBUG_PERSPECTIVE = "io.toro.coder.flux.debug.ui.perspective.FluxDebugPerspective";
}
