/*
 * Stand-in for the IDE's attach handler: from the selected service it gets the service's debug
 * context through makeDebuggerHandler and the debugger, then calls attach.
 */
package io.toro.coder.debug.ui.handlers;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerHandler;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.servicemanager.api.IntegrateService;
import io.toro.coder.servicemanager.api.IntegrateServiceInstance;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class AttachDebuggerHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        Object selected = HandlerUtil.getCurrentStructuredSelection(event).getFirstElement();
        if (selected instanceof IntegrateServiceInstance) {
            IntegrateService service = ((IntegrateServiceInstance) selected).getService();
            CoderDebuggerHandler handler = makeDebuggerHandler(service.getType(), service.getName(),
                    service.getIntegrateInstance());
            attach(event, CoderServiceUtil.getBundleService(CoderDebugger.class).attach(handler, service));
        }
        return null;
    }

    protected abstract CoderDebuggerHandler makeDebuggerHandler(String type, String name, IntegrateInstance integrateInstance);

    protected abstract void attach(ExecutionEvent event, DebugContext debugContext);
}
