/* Stand-in for the IDE core's service lookup: an OSGi service lookup; the stubs bundle registers its service objects. */
package io.toro.coder.core.inject;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public final class CoderServiceUtil {
    private CoderServiceUtil() {
    }

    public static <T> T getBundleService(Class<T> type) {
        BundleContext context = FrameworkUtil.getBundle(CoderServiceUtil.class).getBundleContext();
        ServiceReference<T> reference = context.getServiceReference(type);
        return reference == null ? null : context.getService(reference);
    }
}
