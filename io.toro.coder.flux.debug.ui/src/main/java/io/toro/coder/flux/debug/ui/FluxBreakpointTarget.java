/*
 * Toggles Flux state breakpoints from a selection in the Flux editor. toggleLineBreakpoints
 * compares each selected state with the Flux debug model's existing breakpoints on the editor's
 * resource: a match is deleted, and a state without one gets a new FluxStateBreakpoint. New
 * breakpoints are registered together at the end. Method breakpoints and watchpoints are not
 * offered.
 */
package io.toro.coder.flux.debug.ui;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.debug.model.FluxStateBreakpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

public class FluxBreakpointTarget implements IToggleBreakpointsTarget {
	@Override
    public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
    	IEditorPart editor = getEditor(part);
    	List<FluxStateObservable> fluxStates = getFluxStates(selection);
    	// Nothing happens outside the Flux editor, or when the selection is empty, is not
    	// structured, or mixes states with other objects.
    	if (editor == null || fluxStates.isEmpty()) {
    		return;
    	}

    	List<IBreakpoint> newBreakpoints = new ArrayList<>();
    	// A snapshot taken before any toggling, holding only breakpoints of the Flux debug model.
    	IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("io.toro.coder.flux.debug.FluxDebugModel");
    	IResource resource = editor.getEditorInput().getAdapter(IResource.class);

    	for (FluxStateObservable fluxState : fluxStates) {
    		toggleStateBreakpoint(resource, fluxState, breakpoints, newBreakpoints);
    	}

    	// Added in one call; the array is empty when every selected state was toggled off.
    	DebugPlugin.getDefault().getBreakpointManager().addBreakpoints(
    			newBreakpoints.toArray(new IBreakpoint[newBreakpoints.size()]));
    }

    @Override
    public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
    	IEditorPart editor = getEditor(part);
    	if (editor != null) {
    		return true;
    	}
    	return false;
    }

    @Override
    public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
    }

    @Override
    public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
    	return false;
    }

    @Override
    public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
    }

    @Override
    public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
    	return false;
    }

    /**
     * Deletes the first breakpoint on the same resource whose state name equals the state's name
     * and returns; only when none matches is a new breakpoint queued in newBreakpoints, which the
     * caller registers.
     */
    private void toggleStateBreakpoint(
    		IResource resource,
    		FluxStateObservable fluxState,
    		IBreakpoint[] breakpoints,
    		List<IBreakpoint> newBreakpoints) throws CoreException {
    	for (IBreakpoint breakpoint : breakpoints) {
			if (!resource.equals(breakpoint.getMarker().getResource()) || !(breakpoint instanceof FluxStateBreakpoint)) {
				continue;
			}

			FluxStateBreakpoint fluxStateBreakpoint = (FluxStateBreakpoint) breakpoint;
			if (Objects.equals(fluxStateBreakpoint.getStateName(), fluxState.getName())) {
				breakpoint.delete();
				return;
			}
		}

		newBreakpoints.add(new FluxStateBreakpoint(resource, fluxState.getName()));
    }


	private IEditorPart getEditor(IWorkbenchPart part) {
		if ("io.toro.coder.flux.ui.editor.FluxEditor".equals(part.getSite().getId())) {
			return (IEditorPart) part;
		}
		return null;
	}

	/**
	 * Returns the selected states only when every element is a FluxStateObservable; an empty
	 * structured selection passes the check and yields an empty list.
	 */
	private List<FluxStateObservable> getFluxStates(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Class<FluxStateObservable> stateClass = FluxStateObservable.class;
			if (structuredSelection.toList().stream().allMatch(s -> stateClass.isInstance(s))) {
				return (List<FluxStateObservable>) structuredSelection.toList().stream().map(s -> stateClass.cast(s)).collect(Collectors.toList());
			}
		}

		return Collections.emptyList();
	}

}
