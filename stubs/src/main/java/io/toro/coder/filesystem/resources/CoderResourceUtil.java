/*
 * Stand-in for the IDE's file system helpers. Workspace convention: every open project is an
 * instance, its top folders are packages, and "/<instance>/<package>/a/b/name.flux" is the service
 * "a.b.name".
 */
package io.toro.coder.filesystem.resources;

import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public final class CoderResourceUtil {
    private CoderResourceUtil() {
    }

    public static Optional<IFile> findFile(String path) {
        if (StringUtils.isBlank(path) || new Path(path).segmentCount() < 2) {
            return Optional.empty();
        }
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
        return file.exists() ? Optional.of(file) : Optional.empty();
    }

    public static boolean isIntegrateInstanceProject(IProject project) {
        return project != null && project.isOpen();
    }

    public static String getInstanceName(String path) {
        IPath p = new Path(path);
        return p.segmentCount() > 0 ? p.segment(0) : null;
    }

    public static String getIntegratePackageName(String path) {
        IPath p = new Path(path);
        return p.segmentCount() > 1 ? p.segment(1) : null;
    }

    /** "/i/p/a/b/name.flux" gives "a.b.name". */
    public static String getServiceName(String path) {
        IPath p = new Path(path).removeFileExtension();
        return p.segmentCount() > 2 ? String.join(".", Arrays.copyOfRange(p.segments(), 2, p.segmentCount())) : null;
    }

    /** Maps a service name back to its file; a blank package searches every package of the instance. */
    public static Optional<IResource> findResource(String name, String type, String instance, String packageName) {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(instance);
        if (!isIntegrateInstanceProject(project)) {
            return Optional.empty();
        }
        String relative = name.replace('.', '/') + "." + type;
        try {
            for (IResource member : project.members()) {
                if (member instanceof IFolder && (StringUtils.isBlank(packageName) || member.getName().equals(packageName))) {
                    IFile file = ((IFolder) member).getFile(relative);
                    if (file.exists()) {
                        return Optional.of(file);
                    }
                }
            }
        } catch (CoreException e) {
            // an unreadable project holds no service
        }
        return Optional.empty();
    }
}
