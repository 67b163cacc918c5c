/* Stand-in for the debugger's handler of one service type: it makes the run's process and its debug target. */
package io.toro.coder.debug.debugger;

import io.toro.coder.debug.model.CoderDebugSession;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

public interface CoderDebuggerHandler {
    String getModelIdentifier();

    IProcess makeProcess(ILaunch launch, CoderDebugSession session, IFile service, Object request)
            throws CoderDebuggerException;

    IDebugTarget makeDebugTarget(IProcess process);
}
