/*
 * Drives a flux service launch end to end. It covers the launch shortcut and its input dialog, the
 * console output and its trace links, and what the dialog stores in the launch configuration. It
 * also covers cancelling from the dialog and the errors for a file that is no flux service or a
 * configuration without a service path. Dialogs are answered by timers registered before the call
 * that opens them.
 */
package io.toro.coder.flux.debug.ui.tests;

import static io.toro.coder.flux.debug.ui.tests.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.debug.ui.FluxLaunchDelegate;
import io.toro.coder.flux.debug.ui.FluxLaunchShortcut;
import io.toro.coder.flux.ui.editor.FluxEditor;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsole;
import org.junit.jupiter.api.Test;

/** The shortcut, the input dialog, the launch delegate and the console. */
class LaunchTest {

    @Test
    void shortcutLaunchesThroughInputDialog() throws Exception {
        IFile file = file("demo/hello.flux", SIMPLE);
        // The dialog title ends with the file name without extension. Combo index 1 picks start,
        // as the stored fluxStartState later shows, and each line of the multi-line text becomes
        // one tag.
        answer("Inputs for hello", "Run", shell -> {
            find(shell, Combo.class, c -> true).select(1);
            find(shell, Text.class, t -> (t.getStyle() & org.eclipse.swt.SWT.MULTI) != 0).setText("t1\nt2");
        });
        new FluxLaunchShortcut().launch(new StructuredSelection(file), "run");

        waitUntil(() -> console("<terminated> demo.hello [Flux Service]") != null);
        String text = text("<terminated> demo.hello [Flux Service]");
        assertTrue(text.contains("\"startState\":\"start\""), text);
        // The input travels as a JSON string inside the JSON message, hence the escaped quotes
        // around the file's input.
        assertTrue(text.contains("\"input\":\"{\\\"name\\\":\\\"world\\\"}\""), text);
        assertTrue(text.contains("\"tags\":[\"t1\",\"t2\"]"), text);
        // Each trace line shows the state's index in the file's states list (start 0, end 1) and
        // the event that leaves it.
        assertTrue(text.contains("    at demo.hello(start[0]) -> go\n    at demo.hello(end[1])\n"), text);
        // The trace links open the flux in the Flux editor with the state's transition selected.
        TextConsole console = (TextConsole) console("<terminated> demo.hello [Flux Service]");
        waitUntil(() -> console.getHyperlinks().length == 2);
        // The first link belongs to the start line, so the editor selects start's go transition.
        console.getHyperlinks()[0].linkActivated();
        FluxEditor editor = (FluxEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        assertEquals("go", ((FluxStateTransitionObservable) editor.getViewer().getStructuredSelection().getFirstElement()).getEvent());

        ILaunchConfiguration config = FluxLaunchDelegate.findConfig(file);
        assertEquals("start", config.getAttribute("fluxStartState", ""));
        assertEquals(List.of("t1", "t2"), config.getAttribute("fluxTags", List.of()));
        assertTrue(config.getAttribute("showGloopInputDialog", false));
    }

    @Test
    void cancelInInputDialogStopsLaunch() throws Exception {
        ILaunchConfiguration config = FluxLaunchDelegate.findConfig(file("demo/cancel.flux", SIMPLE));
        answer("Inputs for cancel", "Cancel", shell -> { });
        // false tells the launch framework not to go on with the launch after Cancel.
        assertFalse(new FluxLaunchDelegate().preLaunchCheck(config, "run", new NullProgressMonitor()));
    }

    @Test
    void refusesWhatIsNoFluxService() throws Exception {
        // x.flux is written only to reach the project; pkg/missing.flux is never created, so both
        // a .txt file and an absent .flux path are refused.
        assertThrows(IllegalArgumentException.class, () -> FluxLaunchDelegate.findConfig(file("demo/notes.txt", "")));
        assertThrows(IllegalArgumentException.class, () -> FluxLaunchDelegate.findConfig(
                file("demo/x.flux", "").getProject().getFile("pkg/missing.flux")));

        ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType("io.toro.coder.flux.debug.FluxLaunchConfigurationType").newInstance(null, "no path");
        CoreException e = assertThrows(CoreException.class, () -> new FluxLaunchDelegate().launch(config, "run", null, null));
        assertEquals("Missing attribute for service path 'io.toro.coder.debug.servicePath'", e.getMessage());
    }
}
