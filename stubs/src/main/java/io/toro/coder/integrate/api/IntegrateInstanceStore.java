/* Stand-in for the store of integration server instances: every open workspace project is an instance. */
package io.toro.coder.integrate.api;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class IntegrateInstanceStore {

    public Optional<IntegrateInstance> getInstanceByName(String name) {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        return CoderResourceUtil.isIntegrateInstanceProject(project)
                ? Optional.of(new IntegrateInstance(name)) : Optional.empty();
    }

    /** The instance owning a workspace path such as "/instance/package/a/name.flux". */
    public Optional<IntegrateInstance> getInstanceByLocation(String path) {
        String name = CoderResourceUtil.getInstanceName(path);
        return name == null ? Optional.empty() : getInstanceByName(name);
    }
}
