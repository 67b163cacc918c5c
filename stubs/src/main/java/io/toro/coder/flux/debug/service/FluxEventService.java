/* Stand-in for the integration server's Flux event service: delivers an event to each waiting run it reaches. */
package io.toro.coder.flux.debug.service;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.fluxengine.model.event.FluxEvent;

import java.util.concurrent.CompletableFuture;

public class FluxEventService {

    /** To every waiting run of the instance. */
    public CompletableFuture<Void> sendEventAsync(IntegrateInstance instance, FluxEvent event) {
        return sendDebugEventAsync(instance, null, event);
    }

    /** To every waiting run of the instance in that debug context; a null context reaches them all. */
    public CompletableFuture<Void> sendDebugEventAsync(IntegrateInstance instance, String contextId, FluxEvent event) {
        return CompletableFuture.runAsync(() -> {
            for (CoderDebugSession session : CoderServiceUtil.getBundleService(CoderDebugger.class).getSessions()) {
                if (instance.equals(session.getInstance()) && (contextId == null || contextId.equals(session.getContextId()))
                        && session.getProcess() instanceof FluxProcess) {
                    ((FluxProcess) session.getProcess()).receive(event);
                }
            }
        });
    }
}
