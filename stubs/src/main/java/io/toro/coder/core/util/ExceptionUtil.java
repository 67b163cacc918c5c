/* Stand-in for the IDE core's exception helper: a multi-status holding the exception and its causes. */
package io.toro.coder.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static MultiStatus createMultiStatus(String message, Throwable exception) {
        MultiStatus status = new MultiStatus("io.toro.coder.core", IStatus.ERROR, message, exception);
        for (Throwable t = exception; t != null; t = t.getCause()) {
            status.add(new Status(IStatus.ERROR, "io.toro.coder.core", String.valueOf(t.getMessage())));
        }
        return status;
    }
}
