/*
 * Toggles state breakpoints by command on selections from an open Flux editor, checks how the
 * debug model presentation labels and locates the breakpoint that is left, then launches the same
 * file in debug and in run mode. Each time it reads the breakpoint list the run reports on its
 * console. The helpers read breakpoints back from the platform breakpoint manager, so each
 * assertion sees what the command really stored.
 */
package io.toro.coder.flux.debug.ui.tests;

import static io.toro.coder.flux.debug.ui.tests.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.flux.debug.model.FluxStateBreakpoint;
import io.toro.coder.flux.debug.ui.FluxLaunchDelegate;
import io.toro.coder.flux.ui.editor.FluxEditor;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/** Breakpoint toggles, their labels and the breakpoints of a debug launch. */
class BreakpointTest {

    /**
     * Keeps the breakpoints whose marker is on this file and sorts them by state name, so lists
     * come out alphabetical rather than in toggle order; every breakpoint of that model must be a
     * FluxStateBreakpoint or the cast fails.
     */
    private static List<FluxStateBreakpoint> breakpoints(IFile file) {
        return Arrays.stream(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("io.toro.coder.flux.debug.FluxDebugModel"))
                .filter(b -> b.getMarker().getResource().equals(file)).map(FluxStateBreakpoint.class::cast)
                .sorted((a, b) -> a.getStateName().compareTo(b.getStateName())).toList();
    }

    private static List<String> names(IFile file) {
        return breakpoints(file).stream().map(FluxStateBreakpoint::getStateName).toList();
    }

    @Test
    void toggleInFluxEditorPresentAndSuspend() throws Exception {
        IFile file = file("demo/bp.flux", WAITING);
        FluxEditor editor = (FluxEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
        List<FluxStateObservable> states = ((FluxObservable) editor.getViewer().getInput()).getStates();
        String toggle = "io.toro.coder.flux.debug.ui.toggleBreakpoint";
        execute(toggle, new StructuredSelection(List.of(states.get(0), states.get(1))));
        assertEquals(List.of("start", "wait"), names(file));
        // A selection that also holds a transition changes nothing: start keeps its breakpoint.
        execute(toggle, new StructuredSelection(List.of(states.get(0), states.get(0).getTransitions().get(0))));
        assertEquals(List.of("start", "wait"), names(file));
        execute(toggle, new StructuredSelection(states.get(0)));
        assertEquals(List.of("wait"), names(file));

        FluxStateBreakpoint breakpoint = breakpoints(file).get(0);
        IDebugModelPresentation presentation = DebugUITools.newDebugModelPresentation();
        // The label names the file by its path under pkg, with dots and no extension:
        // pkg/demo/bp.flux gives demo.bp.
        assertEquals("demo.bp [state: wait]", presentation.getText(breakpoint));
        assertNotNull(presentation.getImage(breakpoint));
        assertSame(editor.getEditorInput(), presentation.getEditorInput(breakpoint));

        // With never, a suspend opens no perspective-switch prompt that would hold up the wait
        // loops below.
        DebugUITools.getPreferenceStore().setValue("org.eclipse.debug.ui.switch_perspective_on_suspend", "never");
        ILaunchConfigurationWorkingCopy config = FluxLaunchDelegate.findConfig(file).getWorkingCopy();
        config.setAttribute("showGloopInputDialog", false);
        ILaunch launch = config.doSave().launch("debug", null);
        waitUntil(() -> launch.getDebugTarget().isSuspended() && "wait".equals(((FluxProcess) launch.getProcesses()[0]).getState()));
        waitUntil(() -> text("demo.bp [Flux Service]").contains("\"breakpoints\":[\"wait\"]"));
        launch.terminate();
        ILaunch run = config.doSave().launch("run", null);
        // A run-mode launch of the same configuration reports an empty list, although wait still
        // has its breakpoint.
        waitUntil(() -> text("demo.bp [Flux Service]").contains("\"breakpoints\":[]"));
        run.terminate();
    }
}
