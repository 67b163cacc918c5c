/* Stand-in for the Flux state breakpoint: a persistent breakpoint marker on a .flux file naming one state. */
package io.toro.coder.flux.debug.model;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;

public class FluxStateBreakpoint extends Breakpoint {
    private static final String STATE_NAME = "stateName";

    /** Restores a breakpoint from its marker. */
    public FluxStateBreakpoint() {
    }

    public FluxStateBreakpoint(IResource resource, String stateName) throws CoreException {
        IMarker marker = resource.createMarker("io.toro.coder.stubs.fluxStateBreakpointMarker");
        marker.setAttributes(Map.of(IBreakpoint.ID, getModelIdentifier(), IBreakpoint.ENABLED, true,
                IBreakpoint.PERSISTED, true, STATE_NAME, stateName, IMarker.MESSAGE, "Flux state breakpoint: " + stateName));
        setMarker(marker);
    }

    @Override
    public String getModelIdentifier() {
        return FluxDebugElement.MODEL_ID;
    }

    public String getStateName() {
        return getMarker().getAttribute(STATE_NAME, null);
    }

    public String getServicePath() {
        return getMarker().getResource().getFullPath().toString();
    }

    public String getServiceName() {
        return CoderResourceUtil.getServiceName(getServicePath());
    }
}
