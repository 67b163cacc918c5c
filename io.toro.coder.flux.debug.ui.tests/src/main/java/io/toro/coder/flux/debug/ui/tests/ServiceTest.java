/*
 * Covers commands that act on a running flux or a deployed service. One test sends an event to a
 * run that waits; the other attaches the debugger to a service from the Services view, with the
 * prompt that switches to the Flux Debug perspective. Both use the WAITING flux, whose run stops
 * in wait until an event arrives.
 */
package io.toro.coder.flux.debug.ui.tests;

import static io.toro.coder.flux.debug.ui.tests.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.flux.debug.ui.FluxLaunchDelegate;
import io.toro.coder.flux.debug.ui.handlers.SendFluxEventDialog;
import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.servicemanager.api.IntegrateServiceInstance;
import io.toro.coder.servicemanager.ui.ServicesView;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** Events to a waiting run, attaching to a service, the Flux Debug perspective. */
class ServiceTest {

    @Test
    void sendEventMovesWaitingRunOn() throws Exception {
        IFile file = file("demo/ev.flux", WAITING);
        ILaunchConfigurationWorkingCopy config = FluxLaunchDelegate.findConfig(file).getWorkingCopy();
        config.setAttribute("showGloopInputDialog", false);
        FluxProcess process = (FluxProcess) config.launch("run", null).getProcesses()[0];
        waitUntil(() -> "wait".equals(process.getState()));
        answer("Send Event", "Send", shell -> {
            find(shell, Combo.class, c -> true).setText("done");
            // CRLF-separated tags come out as the two tags t1 and t2, as LF-separated ones do
            // elsewhere.
            find(shell, Text.class, t -> true).setText("t1\r\nt2");
        });
        // The command gets the project, not the flux file, yet the event reaches the run of
        // ev.flux.
        execute("io.toro.coder.flux.debug.ui.sendEvent", new StructuredSelection(file.getProject()));
        waitUntil(() -> text("<terminated> demo.ev [Flux Service]")
                .contains("Received event done [t1, t2] { }\n    at demo.ev(wait[1]) -> done\n    at demo.ev(end[2])\n"));
        // The sent event is kept as history in FluxUIPlugin's dialog settings, in a section named
        // after the dialog class.
        assertArrayEquals(new String[] {"done"}, FluxUIPlugin.getInstance().getDialogSettings()
                .getSection(SendFluxEventDialog.class.getName()).getArray("EVENT_INPUT_HISTORY"));
    }

    @Test
    void attachStartsDebugLaunchThenSwitchesPerspective() throws Exception {
        IFile file = file("demo/att.flux", WAITING);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ServicesView view = (ServicesView) page.showView("io.toro.coder.servicemanager.ui.ServicesView");
        IntegrateServiceInstance service = ((List<?>) view.getViewer().getInput()).stream().map(IntegrateServiceInstance.class::cast)
                .filter(s -> s.getService().getName().equals("demo.att")).findFirst().get();
        execute("io.toro.coder.flux.debug.ui.attachDebugger", new StructuredSelection(service));
        // The attach's launch is the newest one, taken as the last in the manager's list.
        ILaunch launch = DebugPlugin.getDefault().getLaunchManager().getLaunches()[DebugPlugin.getDefault().getLaunchManager().getLaunches().length - 1];
        assertEquals(file.getFullPath().toString(), launch.getLaunchConfiguration().getAttribute("io.toro.coder.debug.servicePath", ""));
        assertNotNull(launch.getDebugTarget());
        // Right after attaching, the process reports no state.
        assertNull(((FluxProcess) launch.getProcesses()[0]).getState());

        answer("Switch Perspective", "Yes", shell -> { });
        // The first attach had no answer scheduled, so it opened no dialog; this second attach of
        // the same service asks to switch perspective.
        execute("io.toro.coder.flux.debug.ui.attachDebugger", new StructuredSelection(service));
        assertEquals("io.toro.coder.flux.debug.ui.perspective.FluxDebugPerspective", page.getPerspective().getId());
        launch.terminate();
    }
}
