/*
 * Stand-in for the Flux editor: shows a .flux file's states and their transitions as
 * FluxStateObservable and FluxStateTransitionObservable, is the site's selection provider and has
 * a context menu for contributions. It does not edit.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.model.FluxStateTransitionObservable;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.fluxengine.model.Flux;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.EditorPart;

public class FluxEditor extends EditorPart {
    private FluxObservable flux;
    private TreeViewer viewer;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
        setPartName(input.getName());
        try {
            Flux model = CoderServiceUtil.getBundleService(FluxSerializer.class).toObject(ResourceUtil.getFile(input), Flux.class);
            flux = new FluxObservable(model == null ? new Flux() : model);
        } catch (CoreException | IOException e) {
            throw new PartInitException("Cannot read " + input.getName() + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent, SWT.MULTI);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return ((FluxObservable) input).getStates().toArray();
            }

            @Override
            public Object[] getChildren(Object element) {
                return element instanceof FluxStateObservable
                        ? ((FluxStateObservable) element).getTransitions().toArray() : new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return element instanceof FluxStateTransitionObservable
                        ? ((FluxStateTransitionObservable) element).getFluxParent() : null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return getChildren(element).length > 0;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof FluxStateTransitionObservable) {
                    FluxStateTransitionObservable transition = (FluxStateTransitionObservable) element;
                    return transition.getEvent() + " -> " + transition.getTarget();
                }
                FluxStateObservable state = (FluxStateObservable) element;
                return state.getName() + (state.isWaiting() ? " (waiting)" : "");
            }
        });
        viewer.setInput(flux);
        viewer.expandAll();
        getSite().setSelectionProvider(viewer);
        MenuManager menu = new MenuManager();
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menu, viewer);
    }

    /** Selects and shows the state, or its transition of that event when there is one. */
    public void selectAndReveal(String stateName, String eventName) {
        flux.getStates().stream().filter(s -> s.getName().equals(stateName)).findFirst().ifPresent(state -> {
            Object element = state.getTransitions().stream().filter(t -> t.getEvent().equals(eventName))
                    .findFirst().map(Object.class::cast).orElse(state);
            viewer.setSelection(new StructuredSelection(element), true);
        });
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
}
