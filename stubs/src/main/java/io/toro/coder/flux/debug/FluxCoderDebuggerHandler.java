/* Stand-in for the debugger's handler of Flux services: parses the .flux file and makes its run and debug target. */
package io.toro.coder.flux.debug;

import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.debugger.CoderDebuggerHandler;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.model.FluxDebugElement;
import io.toro.coder.flux.debug.model.FluxDebugTarget;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.fluxengine.model.Flux;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

public class FluxCoderDebuggerHandler implements CoderDebuggerHandler {
    private final FluxSerializer serializer;

    public FluxCoderDebuggerHandler(FluxSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public String getModelIdentifier() {
        return FluxDebugElement.MODEL_ID;
    }

    @Override
    public IProcess makeProcess(ILaunch launch, CoderDebugSession session, IFile service, Object request)
            throws CoderDebuggerException {
        Flux flux;
        try {
            flux = serializer.toObject(service, Flux.class);
        } catch (CoreException | IOException e) {
            throw new CoderDebuggerException("Cannot read " + service.getFullPath() + ": " + e.getMessage(), e);
        }
        if (flux == null) {
            throw new CoderDebuggerException("Empty Flux file " + service.getFullPath(), null);
        }
        String path = service.getFullPath().toString();
        return new FluxProcess(launch, session, flux, CoderResourceUtil.getServiceName(path), serializer.toJson(request));
    }

    @Override
    public IDebugTarget makeDebugTarget(IProcess process) {
        FluxDebugTarget target = new FluxDebugTarget((FluxProcess) process);
        ((FluxProcess) process).setDebugTarget(target);
        return target;
    }
}
