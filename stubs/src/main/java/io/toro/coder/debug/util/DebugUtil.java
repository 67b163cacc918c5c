/* Stand-in for the IDE debug helpers. */
package io.toro.coder.debug.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IProcess;

public final class DebugUtil {
    private DebugUtil() {
    }

    /** The breakpoints of that model on the resource at that workspace path, only enabled ones if asked. */
    @SuppressWarnings("unchecked")
    public static <T extends IBreakpoint> List<T> getBreakpoints(String path, String modelId, boolean enabledOnly) {
        List<T> result = new ArrayList<>();
        for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(modelId)) {
            try {
                if (breakpoint.getMarker().getResource().getFullPath().toString().equals(path)
                        && (!enabledOnly || breakpoint.isEnabled())) {
                    result.add((T) breakpoint);
                }
            } catch (CoreException e) {
                // a breakpoint whose marker is gone is skipped
            }
        }
        return result;
    }

    public static <T extends IProcess> Optional<T> getProcess(ILaunch launch, Class<T> type) {
        return Arrays.stream(launch.getProcesses()).filter(type::isInstance).map(type::cast).findFirst();
    }
}
