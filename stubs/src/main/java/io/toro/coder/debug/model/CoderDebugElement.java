/* Stand-in for the IDE's debug element of a debug session. */
package io.toro.coder.debug.model;

import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

public abstract class CoderDebugElement<T extends IDebugTarget> extends DebugElement {
    private final CoderDebugSession debugSession;

    protected CoderDebugElement(IDebugTarget target, CoderDebugSession debugSession) {
        super(target);
        this.debugSession = debugSession;
    }

    public CoderDebugSession getDebugSession() {
        return debugSession;
    }

    @SuppressWarnings("unchecked")
    public T getCoderDebugTarget() {
        return (T) getDebugTarget();
    }
}
