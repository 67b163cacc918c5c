/*
 * Attaches the Flux debugger to a service chosen in the current selection. attach looks up the
 * service's Flux resource. It then searches the launch manager for a launch whose FluxProcess
 * session has the debug context id. With no such launch it starts the file's launch configuration
 * in debug mode, tagged with the context id, and stops there. With a launch found it reuses that
 * launch's debug target or builds and adds one, then offers to switch to the Flux debug
 * perspective.
 */
package io.toro.coder.flux.debug.ui.handlers;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebuggerHandler;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.debug.ui.handlers.AttachDebuggerHandler;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.FluxCoderDebuggerHandler;
import io.toro.coder.flux.debug.model.FluxDebugTarget;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.flux.debug.ui.FluxDebugUIConstants;
import io.toro.coder.flux.debug.ui.FluxLaunchDelegate;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.servicemanager.api.IntegrateService;
import io.toro.coder.servicemanager.api.IntegrateServiceInstance;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.Optional;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.statushandlers.StatusManager;

public class FluxAttachDebuggerHandler extends AttachDebuggerHandler {

    /**
     * Walks every launch the launch manager knows and returns the first whose FluxProcess session
     * context id equals contextId. Launches without a FluxProcess are skipped, and the result is
     * empty when nothing matches.
     */
    private Optional<ILaunch> findLaunch(String contextId) {
        final ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
        for (final ILaunch launch : launchManager.getLaunches()) {
            final Optional<FluxProcess> process = DebugUtil.getProcess(launch, FluxProcess.class);
            if (process.isPresent() && process.get().getDebugSession().getContextId().equals(contextId)) {
                return Optional.of(launch);
            }
        }
        return Optional.empty();
    }

    @Override
    protected CoderDebuggerHandler makeDebuggerHandler(String type, String name, IntegrateInstance integrateInstance) {
        // The type, name and instance arguments are ignored; each call builds a fresh handler
        // around the FluxSerializer taken from the bundle services.
        return new FluxCoderDebuggerHandler(CoderServiceUtil.getBundleService(FluxSerializer.class));
    }

    @Override
    protected void attach(ExecutionEvent event, DebugContext debugContext) {

        // Get selected integrate service
        final Object selectedElement = HandlerUtil.getCurrentStructuredSelection(event).getFirstElement();
        // The handler expects the first selected element to be an IntegrateServiceInstance; any
        // other element type makes this cast throw ClassCastException.
        final IntegrateService service = ((IntegrateServiceInstance) selectedElement).getService();

        // Find corresponding file
        final Optional<IResource> fluxFile = CoderResourceUtil.findResource(service.getName(), service.getType(),
                service.getIntegrateInstance().getName(), "");
        // If no resource matches the service's name, type and instance name, there is nothing to
        // launch or attach, so the command ends without any message.
        if (!fluxFile.isPresent()) {
            return;
        }

        // Find a launch for the attached service
        final Optional<ILaunch> launch = findLaunch(debugContext.getContextId());

        // If launch not found, create a new one
        if (!launch.isPresent()) {
            try {
                // The found resource is cast to IFile to look up its launch configuration, and the
                // attributes below are set on a working copy of that configuration.
                final ILaunchConfigurationWorkingCopy launchConfig = FluxLaunchDelegate.findConfig((IFile) fluxFile.get()).getWorkingCopy();
                launchConfig.setAttribute("showGloopInputDialog", false);
                // The context id is stored under the same attribute key that is set on an existing
                // launch further down.
                launchConfig.setAttribute("io.toro.coder.debug.attachContextId", debugContext.getContextId());
                launchConfig.launch(ILaunchManager.DEBUG_MODE, null);
            } catch (CoreException e) {
                StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
            }
            // After a new launch is started the method returns here, so the perspective prompt at
            // the end is not reached on this path.
            return;
        }

        // Find the flux process from the launch
        final Optional<FluxProcess> optProcess = DebugUtil.getProcess(launch.get(), FluxProcess.class);
        if (!optProcess.isPresent()) {
            return;
        }

        // Add debug target
        String switchMessage = "Would you like to switch to Flux Debug Perspective?";
        // A non-null target means this launch is already being debugged. In that case the prompt
        // text gains a prefix saying so, and no second target is added. The cast assumes any
        // target on the launch is a FluxDebugTarget.
        FluxDebugTarget debugTarget = (FluxDebugTarget) launch.get().getDebugTarget();
        if (debugTarget != null) {
            switchMessage = "Selected flux service is already debugged. " + switchMessage;
        } else {
            // Builds a target for the process found above, records the context id on the launch,
            // and only then adds the target, so the launch carries the id once the target is
            // attached.
            final FluxCoderDebuggerHandler coderDebugHandler = new FluxCoderDebuggerHandler(CoderServiceUtil.getBundleService(FluxSerializer.class));
            debugTarget = (FluxDebugTarget) coderDebugHandler.makeDebugTarget(optProcess.get());
            launch.get().setAttribute("io.toro.coder.debug.attachContextId", debugContext.getContextId());
            launch.get().addDebugTarget(debugTarget);
        }

        // Switch to Debug Perspective
        final Shell shell = HandlerUtil.getActiveShell(event);
        // Both branches reach this call. The message passed differs only in the already-debugged
        // prefix.
        WorkbenchUtil.switchPerspective(shell, switchMessage, FluxDebugUIConstants.ID_FLUX_DEBUG_PERSPECTIVE);
    }

}
