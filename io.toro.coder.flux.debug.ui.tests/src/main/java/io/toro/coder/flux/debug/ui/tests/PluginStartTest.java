/*
 * Asserts that the debug UI plug-in's shared instance is set by the time the test workbench runs
 * its tests.
 */
package io.toro.coder.flux.debug.ui.tests;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import io.toro.coder.flux.debug.ui.FluxDebugUIPlugin;

import org.junit.jupiter.api.Test;

class PluginStartTest {
    @Test
    void pluginIsActive() {
        assertNotNull(FluxDebugUIPlugin.getInstance());
    }
}
