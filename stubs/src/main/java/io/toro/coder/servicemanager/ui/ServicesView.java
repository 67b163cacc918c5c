/*
 * Stand-in for the IDE's services view: lists every Flux service of the open projects as
 * IntegrateServiceInstance, is its site's selection provider and has a context menu for contributions.
 */
package io.toro.coder.servicemanager.ui;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.servicemanager.api.IntegrateService;
import io.toro.coder.servicemanager.api.IntegrateServiceInstance;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class ServicesView extends ViewPart {
    private TableViewer viewer;
    private final IResourceChangeListener refresher = e -> viewer.getControl().getDisplay().asyncExec(this::refresh);

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        refresh();
        getSite().setSelectionProvider(viewer);
        MenuManager menu = new MenuManager();
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menu, viewer);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(refresher);
    }

    private void refresh() {
        if (viewer.getControl().isDisposed()) {
            return;
        }
        List<IntegrateServiceInstance> services = new ArrayList<>();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (!CoderResourceUtil.isIntegrateInstanceProject(project)) {
                continue;
            }
            IntegrateInstance instance = new IntegrateInstance(project.getName());
            try {
                project.accept(resource -> {
                    if (resource instanceof IFile && "flux".equals(resource.getFileExtension())
                            && resource.getFullPath().segmentCount() > 2) {
                        String name = CoderResourceUtil.getServiceName(resource.getFullPath().toString());
                        services.add(new IntegrateServiceInstance(new IntegrateService(name, "flux", instance)));
                    }
                    return true;
                });
            } catch (CoreException e) {
                // an unreadable project lists nothing
            }
        }
        viewer.setInput(services);
    }

    public TableViewer getViewer() {
        return viewer;
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(refresher);
        super.dispose();
    }
}
