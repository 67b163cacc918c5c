/*
 * Stand-in for the integration server's debugger, in-process and without network: debug() opens a
 * session (context id = the launch's attachContextId when set, else a new one) and gives the launch
 * its process and, in debug mode, a debug target; resume() starts or resumes the run.
 */
package io.toro.coder.debug.debugger;

import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.servicemanager.api.IntegrateService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ISuspendResume;

public class CoderDebugger {
    private final List<CoderDebugSession> sessions = new CopyOnWriteArrayList<>();

    public CoderDebugSession debug(ILaunch launch, String mode, CoderDebuggerHandler handler, Object request)
            throws CoderDebuggerException {
        try {
            String path = launch.getLaunchConfiguration().getAttribute("io.toro.coder.debug.servicePath", "");
            IFile file = CoderResourceUtil.findFile(path)
                    .orElseThrow(() -> new CoderDebuggerException("Service not found: " + path, null));
            String contextId = launch.getLaunchConfiguration().getAttribute("io.toro.coder.debug.attachContextId", "");
            CoderDebugSession session = new CoderDebugSession(contextId.isEmpty() ? UUID.randomUUID().toString() : contextId,
                    new IntegrateInstance(CoderResourceUtil.getInstanceName(path)));
            session.setProcess(handler.makeProcess(launch, session, file, request));
            if (ILaunchManager.DEBUG_MODE.equals(mode)) {
                launch.addDebugTarget(handler.makeDebugTarget(session.getProcess()));
            }
            sessions.add(session);
            return session;
        } catch (CoreException e) {
            throw new CoderDebuggerException(e.getMessage(), e);
        }
    }

    public void resume(CoderDebugSession session) throws CoderDebuggerException {
        try {
            ((ISuspendResume) session.getProcess()).resume();
        } catch (DebugException e) {
            throw new CoderDebuggerException(e.getMessage(), e);
        }
    }

    /** A service's context id is stable: the model, the instance and the service name. */
    public DebugContext attach(CoderDebuggerHandler handler, IntegrateService service) {
        return new DebugContext(handler.getModelIdentifier() + "/" + service.getIntegrateInstance().getName()
                + "/" + service.getName());
    }

    /** The sessions whose process has not terminated. */
    public List<CoderDebugSession> getSessions() {
        sessions.removeIf(s -> s.getProcess().isTerminated());
        return sessions;
    }
}
