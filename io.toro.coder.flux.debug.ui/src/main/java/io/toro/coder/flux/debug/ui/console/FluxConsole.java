/*
 * Console for one Flux process whose lines get hyperlinks from FluxStackTracePatternListener. It
 * keeps the page it created last. When the process terminates, a UI job renames the console with a
 * terminated prefix and gives that page the process output model.
 */
package io.toro.coder.flux.debug.ui.console;

import io.toro.coder.debug.ui.console.AbstractCoderConsole;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.progress.UIJob;

@SuppressWarnings("restriction")
public class FluxConsole extends AbstractCoderConsole<FluxProcess> {

    /**
     * Latest page from createPage; null until a console view asks for one.
     */
    private FluxConsolePage page;

    public FluxConsole(FluxProcess fluxProcess) {
        super(fluxProcess.getLabel() + " [Flux Service]", "io.toro.coder.flux.debug.console.FluxConsole",
                CoderUIPlugin.getImageDescriptor(Images.FLUX), fluxProcess);
        addPatternMatchListener(new FluxStackTracePatternListener());
    }

    @Override
    public IPageBookViewPage createPage(IConsoleView view) {
        page = new FluxConsolePage(this, view);
        // A page created after termination has missed the update UpdateUIJob does, so it is marked
        // terminated and gets the output model right away.
        if (process.isTerminated()) {
            page.setTerminated(true);
            page.setOutputModel(process.getOutputModel());
        }
        return page;
    }

    @Override
    public void processTerminated() {
        // UIJob runs the name and page updates on the UI thread.
        new UpdateUIJob().schedule();
    }

    private class UpdateUIJob extends UIJob {

        public UpdateUIJob() {
            super("update flux console");
            // A system job, hidden from the progress views.
            setSystem(true);
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            FluxConsole.this.setName("<terminated> " + process.getLabel() + " [Flux Service]");
            // With no page yet, createPage handles termination when the page is made.
            if (page != null) {
                page.setTerminated(true);
                page.setOutputModel(process.getOutputModel());
            }
            return Status.OK_STATUS;
        }

    }
}
