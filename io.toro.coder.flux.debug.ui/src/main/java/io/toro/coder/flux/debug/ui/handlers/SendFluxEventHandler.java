/*
 * Handles the command that sends a Flux event. It reads the first selected element. A state
 * transition preselects its event name and is replaced by its parent state. A waiting state
 * prefills the event data with its input as JSON. After Send, a FluxDebugElement selection sends a
 * debug event to that element's session context. Otherwise target instances are gathered from the
 * selected instance projects or from the instance owning the active editor's file, and the event
 * is sent to each asynchronously.
 */
package io.toro.coder.flux.debug.ui.handlers;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.debug.model.FluxDebugElement;
import io.toro.coder.flux.debug.model.FluxDebugTarget;
import io.toro.coder.flux.debug.service.FluxEventService;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.fluxengine.model.event.FluxEvent;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.ResourceUtil;

public class SendFluxEventHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        final IntegrateInstanceStore instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
        final FluxEventService eventService = CoderServiceUtil.getBundleService(FluxEventService.class);
        final IStructuredSelection structuredSelection = HandlerUtil.getCurrentStructuredSelection(event);
        Object selection = structuredSelection.getFirstElement();
        final Shell shell = HandlerUtil.getActiveShell(event);

        final SendFluxEventDialog dialog = new SendFluxEventDialog(shell);
        // Replacing the selection with the transition's parent means the state check and the
        // debug-element check below look at the parent state, not the transition.
        if (selection instanceof FluxStateTransitionObservable) {
            final FluxStateTransitionObservable transition = (FluxStateTransitionObservable) selection;
            dialog.setEvent(transition.getEvent());
            selection = transition.getFluxParent();
        }

        if (selection instanceof FluxStateObservable) {
            final FluxStateObservable state = (FluxStateObservable) selection;

            // Only a waiting state prefills the dialog, and its input object is cast to GloopModel
            // to produce the JSON text.
            if (state.isWaiting()) {
                final String initialEventJson = ((GloopModel) state.getInput().getGloopObject()).asJson(true, false);
                dialog.setInitialEventData(initialEventJson);
            }
        }

        if (dialog.open() == Window.OK) {
            // At this point selection may be the parent of a selected transition, so choosing a
            // transition on a debugged flux also takes this branch when that parent is a
            // FluxDebugElement.
            if (selection instanceof FluxDebugElement) {
                final CoderDebugElement<FluxDebugTarget> breakpointContext = (CoderDebugElement) selection;
                final IntegrateInstance integrateInstance = breakpointContext.getDebugSession().getInstance();
                final FluxEvent fluxEvent = new FluxEvent(dialog.getEvent(), dialog.getTags(), dialog.getEventData());
                // The context id comes from the element's debug target, so the event goes to that
                // one debug session and not to every instance.
                final String contextId = breakpointContext.getCoderDebugTarget().getDebugContext().getContextId();
                eventService.sendDebugEventAsync(integrateInstance, contextId, fluxEvent);
            } else {

                final List<IntegrateInstance> targetInstances = new ArrayList<>();

                // All selected elements are scanned only when the first one is a project.
                // Non-project elements and projects that are not instance projects are skipped,
                // and a name with no stored instance adds nothing.
                if (selection instanceof IProject) {
                    for (final Object element : structuredSelection.toArray()) {
                        if (element instanceof IProject) {
                            final IProject instanceProject = (IProject) element;
                            if (CoderResourceUtil.isIntegrateInstanceProject(instanceProject)) {
                                instanceStore.getInstanceByName(instanceProject.getName()).ifPresent(instance -> targetInstances.add(instance));
                            }
                        }
                    }
                } else {
                    // For any other selection the target is the instance whose location matches
                    // the full workspace path of the active editor's file. With no editor, or an
                    // editor without a file, nothing is added.
                    final IEditorPart editor = HandlerUtil.getActiveEditor(event);
                    if (editor != null) {
                        final IFile file = ResourceUtil.getFile(editor.getEditorInput());
                        if (file != null) {
                            instanceStore.getInstanceByLocation(file.getFullPath().toString()).ifPresent(instance -> targetInstances.add(instance));
                        }
                    }
                }

                // When no target is found, the dialog input is dropped without notice. Otherwise
                // one FluxEvent object is shared by all the asynchronous sends.
                if (!targetInstances.isEmpty()) {
                    final FluxEvent fluxEvent = new FluxEvent(dialog.getEvent(), dialog.getTags(), dialog.getEventData());
                    targetInstances.forEach(instance -> eventService.sendEventAsync(instance, fluxEvent));
                }

            }
        }
        return null;
    }

}
