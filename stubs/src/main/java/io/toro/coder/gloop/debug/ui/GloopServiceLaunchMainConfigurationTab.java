/*
 * Stand-in for the gloop service launch tab: the service path and the service's input model, edited
 * in a model viewer, in a 5-column grid. Subclasses give the input of a path through getServiceInput.
 */
package io.toro.coder.gloop.debug.ui;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.gloop.object.property.GloopModel;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class GloopServiceLaunchMainConfigurationTab extends AbstractLaunchConfigurationTab {
    protected static final String SERVICE_PATH = "io.toro.coder.debug.servicePath";
    protected static final String INPUT_MODEL = "gloopInputModel";

    /** True while the input is loaded for a path other than the last one. */
    protected boolean servicePathChanged;
    private boolean editableServicePath = true;
    private Text servicePathTxt;
    private GloopModelViewer modelViewer;
    private String loadedPath;

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(5).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        LabelBuilder.newLabel(composite, "Service:").build();
        servicePathTxt = TextBuilder.newText(composite, SWT.BORDER | (editableServicePath ? SWT.NONE : SWT.READ_ONLY))
                .modifyDelayedListener(e -> {
                    if (!servicePathTxt.getText().equals(loadedPath)) {
                        loadInput(servicePathTxt.getText(), null);
                    }
                    scheduleUpdateJob();
                })
                .layoutData(GridDataFactory.fillDefaults().grab(true, false).span(4, 1).create())
                .build();
        createModelInputControls(composite);
        setControl(composite);
    }

    protected void createModelInputControls(Composite parent) {
        LabelBuilder.newLabel(parent, "Input:")
                .layoutData(GridDataFactory.swtDefaults().span(5, 1).create())
                .build();
        modelViewer = new GloopModelViewer(parent, CoderGloopResolver.empty(), SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, true).span(5, 1).hint(SWT.DEFAULT, 80).applyTo(modelViewer.getTree());
    }

    /** The input model of the service at that path; null when it has none. */
    protected GloopModel getServiceInput(String path) {
        return null;
    }

    /** Shows the service's input with the saved values laid over it. */
    private void loadInput(String path, String savedInput) {
        servicePathChanged = !path.equals(loadedPath);
        loadedPath = path;
        GloopModel input = getServiceInput(path);
        servicePathChanged = false;
        GloopModel saved = null;
        try {
            saved = StringUtils.isBlank(savedInput) ? null : GloopModel.fromJson(savedInput);
        } catch (RuntimeException e) {
            // an unreadable saved input is left out
        }
        modelViewer.setGloopModel(input == null ? null : new GloopModelObservable(input.merge(saved)));
        modelViewer.getViewer().expandAll();
    }

    protected void scheduleUpdateJob() {
        new UIJob("update launch configuration dialog") {
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if (getControl() != null && !getControl().isDisposed()) {
                    updateLaunchConfigurationDialog();
                }
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    public void setEditableServicePath(boolean editableServicePath) {
        this.editableServicePath = editableServicePath;
    }

    public GloopModelViewer getModelViewer() {
        return modelViewer;
    }

    @Override
    public void initializeFrom(ILaunchConfiguration configuration) {
        try {
            String path = configuration.getAttribute(SERVICE_PATH, "");
            servicePathTxt.setText(path);
            loadInput(path, configuration.getAttribute(INPUT_MODEL, ""));
        } catch (CoreException e) {
            setErrorMessage(e.getMessage());
        }
    }

    @Override
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        configuration.setAttribute(SERVICE_PATH, servicePathTxt.getText());
        GloopModelObservable input = modelViewer.getGloopModel();
        configuration.setAttribute(INPUT_MODEL, input == null ? "" : input.getGloopObject().asJson(false, false));
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
    }

    @Override
    public boolean isValid(ILaunchConfiguration configuration) {
        String path = servicePathTxt.getText();
        setErrorMessage(CoderResourceUtil.findFile(path).isPresent() ? null : "Service not found: " + path);
        return getErrorMessage() == null;
    }

    @Override
    public String getName() {
        return "Service";
    }
}
