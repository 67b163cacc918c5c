/* Stand-in for the Flux debug target: the debug view's element of a Flux run; suspend and resume go to the run. */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.model.DebugContext;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

public class FluxDebugTarget extends FluxDebugElement implements IDebugTarget {
    private final FluxProcess process;

    public FluxDebugTarget(FluxProcess process) {
        super(null, process.getDebugSession());
        this.process = process;
    }

    public DebugContext getDebugContext() {
        return process.getDebugSession();
    }

    /** Tells the debug views of a change of the run. */
    public void fire(int kind, int detail) {
        fireEvent(new org.eclipse.debug.core.DebugEvent(this, kind, detail));
    }

    @Override
    public IDebugTarget getDebugTarget() {
        return this;
    }

    @Override
    public ILaunch getLaunch() {
        return process.getLaunch();
    }

    @Override
    public IProcess getProcess() {
        return process;
    }

    @Override
    public String getName() {
        return process.getLabel() + (process.getState() == null ? "" : " [state: " + process.getState() + "]")
                + (process.isSuspended() && !process.isTerminated() ? " (suspended)" : "");
    }

    @Override
    public IThread[] getThreads() {
        return new IThread[0];
    }

    @Override
    public boolean hasThreads() {
        return false;
    }

    @Override
    public boolean supportsBreakpoint(IBreakpoint breakpoint) {
        return MODEL_ID.equals(breakpoint.getModelIdentifier());
    }

    @Override
    public boolean canTerminate() {
        return process.canTerminate();
    }

    @Override
    public boolean isTerminated() {
        return process.isTerminated();
    }

    @Override
    public void terminate() throws DebugException {
        process.terminate();
    }

    @Override
    public boolean canResume() {
        return process.canResume();
    }

    @Override
    public boolean canSuspend() {
        return process.canSuspend();
    }

    @Override
    public boolean isSuspended() {
        return process.isSuspended();
    }

    @Override
    public void resume() throws DebugException {
        process.resume();
    }

    @Override
    public void suspend() throws DebugException {
        process.suspend();
    }

    @Override
    public void breakpointAdded(IBreakpoint breakpoint) {
    }

    @Override
    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
    }

    @Override
    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
    }

    @Override
    public boolean canDisconnect() {
        return false;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isDisconnected() {
        return false;
    }

    @Override
    public boolean supportsStorageRetrieval() {
        return false;
    }

    @Override
    public IMemoryBlock getMemoryBlock(long startAddress, long length) {
        return null;
    }
}
