/*
 * Creates the Flux launch tab as the launch dialog would, from the tab group registered for the
 * Flux launch configuration type. It checks that Apply writes the start state, tags and input
 * model, and that a second tab reads them back. It also covers the <Default> entry, empty and CRLF
 * tags, and a flux file that does not parse.
 */
package io.toro.coder.flux.debug.ui.tests;

import static io.toro.coder.flux.debug.ui.tests.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.flux.debug.ui.FluxLaunchConfigurationTab;
import io.toro.coder.flux.debug.ui.FluxLaunchDelegate;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The tab group of plugin.xml; Apply stores, reopening restores. */
class TabTest {

    private FluxLaunchConfigurationTab openTab(Shell shell) throws Exception {
        // The group comes from the launchConfigurationTabGroups extension whose type is the Flux
        // type; createTabs gets no dialog, and the first tab must be the Flux tab for the cast to
        // hold.
        ILaunchConfigurationTabGroup group = (ILaunchConfigurationTabGroup) Arrays.stream(Platform.getExtensionRegistry()
                .getConfigurationElementsFor("org.eclipse.debug.ui.launchConfigurationTabGroups"))
                .filter(e -> "io.toro.coder.flux.debug.FluxLaunchConfigurationType".equals(e.getAttribute("type")))
                .findFirst().get().createExecutableExtension("class");
        group.createTabs(null, "run");
        FluxLaunchConfigurationTab tab = (FluxLaunchConfigurationTab) group.getTabs()[0];
        tab.createControl(shell);
        return tab;
    }

    @Test
    void applyStoresAndReopenRestores() throws Exception {
        Shell shell = new Shell();
        FluxLaunchConfigurationTab tab = openTab(shell);
        ILaunchConfigurationWorkingCopy config = FluxLaunchDelegate.findConfig(file("demo/tab.flux", WAITING)).getWorkingCopy();
        tab.initializeFrom(config);
        Combo states = find(shell, Combo.class, c -> true);
        // <Default> comes first, then the states in file order; a configuration with no start
        // state selects index 0.
        assertEquals(List.of("<Default>", "start", "wait", "end"), List.of(states.getItems()));
        assertEquals(0, states.getSelectionIndex());

        // Index 2 is wait.
        states.select(2);
        tab.getTagsText().setText("a\nb");
        tab.performApply(config);
        assertEquals("wait", config.getAttribute("fluxStartState", ""));
        assertEquals(List.of("a", "b"), config.getAttribute("fluxTags", List.of()));
        // Apply also stores the file's input as compact JSON.
        assertEquals("{\"name\":\"world\"}", config.getAttribute("gloopInputModel", ""));

        Shell other = new Shell();
        FluxLaunchConfigurationTab reopened = openTab(other);
        reopened.initializeFrom(config);
        assertEquals("wait", find(other, Combo.class, c -> true).getText());
        assertEquals("a\nb", reopened.getTagsText().getText());

        // The placeholder removes the start state; a file that does not parse leaves the combo as it was.
        states.select(0);
        tab.getTagsText().setText("");
        tab.performApply(config);
        assertFalse(config.hasAttribute("fluxStartState"));
        // An empty tags text is stored as a list of one empty string, not as an empty list.
        assertEquals(List.of(""), config.getAttribute("fluxTags", List.of()));
        tab.getTagsText().setText("a\r\nb");
        tab.performApply(config);
        assertEquals(List.of("a", "b"), config.getAttribute("fluxTags", List.of()));
        config.setAttribute("io.toro.coder.debug.servicePath", file("demo/broken.flux", "{'states': 3}").getFullPath().toString());
        tab.initializeFrom(config);
        // 4 is the previous file's count: <Default> plus three states.
        assertEquals(4, states.getItemCount());
        shell.dispose();
        other.dispose();
    }
}
