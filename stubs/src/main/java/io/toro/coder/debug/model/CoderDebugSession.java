/* Stand-in for a debug session of the integration server: a context id, its instance and the run's process. */
package io.toro.coder.debug.model;

import io.toro.coder.integrate.api.IntegrateInstance;

import org.eclipse.debug.core.model.IProcess;

public class CoderDebugSession extends DebugContext {
    private final IntegrateInstance instance;
    private IProcess process;

    public CoderDebugSession(String contextId, IntegrateInstance instance) {
        super(contextId);
        this.instance = instance;
    }

    public IntegrateInstance getInstance() {
        return instance;
    }

    public IProcess getProcess() {
        return process;
    }

    public void setProcess(IProcess process) {
        this.process = process;
    }
}
