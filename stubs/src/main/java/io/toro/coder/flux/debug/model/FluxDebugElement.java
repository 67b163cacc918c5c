/* Stand-in for the Flux debug model's element. */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugSession;

import org.eclipse.debug.core.model.IDebugTarget;

public abstract class FluxDebugElement extends CoderDebugElement<FluxDebugTarget> {
    public static final String MODEL_ID = "io.toro.coder.flux.debug.FluxDebugModel";

    protected FluxDebugElement(IDebugTarget target, CoderDebugSession debugSession) {
        super(target, debugSession);
    }

    @Override
    public String getModelIdentifier() {
        return MODEL_ID;
    }
}
