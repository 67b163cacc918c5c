/* Stand-in for the gloop console page: the console text beside the run's output model, read-only once terminated. */
package io.toro.coder.gloop.debug.ui.console;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.gloop.object.property.GloopModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.console.TextConsolePage;

public class GloopConsolePage extends TextConsolePage {
    private SashForm sash;
    private GloopModelViewer modelViewer;
    private GloopModel outputModel;
    private boolean terminated;

    public GloopConsolePage(TextConsole console, IConsoleView view) {
        super(console, view);
    }

    @Override
    public void createControl(Composite parent) {
        sash = new SashForm(parent, SWT.HORIZONTAL);
        super.createControl(sash);
        modelViewer = new GloopModelViewer(sash, CoderGloopResolver.empty(), SWT.BORDER);
        sash.setWeights(3, 1);
        setOutputModel(outputModel);
        setTerminated(terminated);
    }

    @Override
    public Control getControl() {
        return sash;
    }

    public void setTerminated(boolean terminated) {
        this.terminated = terminated;
        if (getViewer() != null) {
            getViewer().setEditable(!terminated);
        }
    }

    public void setOutputModel(GloopModel outputModel) {
        this.outputModel = outputModel;
        if (modelViewer != null && outputModel != null) {
            modelViewer.setGloopModel(new GloopModelObservable(outputModel));
            modelViewer.getViewer().expandAll();
        }
    }

    public GloopModelViewer getModelViewer() {
        return modelViewer;
    }
}
