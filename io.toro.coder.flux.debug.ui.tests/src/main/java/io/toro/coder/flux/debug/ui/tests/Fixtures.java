/*
 * Helpers for the UI tests, all to be called on the SWT UI thread: they write flux files into a
 * workspace project, spin the event loop until a condition holds, answer dialogs from timers, find
 * widgets, run commands on a chosen selection and read console text. answer must be called before
 * the call that opens the dialog, because the dialog's own event loop is what runs the scheduled
 * timer.
 */
package io.toro.coder.flux.debug.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.handlers.IHandlerService;

/** Workspace files, UI waits, dialog answers and command calls of the tests. */
final class Fixtures {
    /** start leaves by go to end, which ends the run. */
    static final String SIMPLE = "{'input': {'name': 'world'}, 'states': [{'name': 'start', 'transitions': [{'event': 'go', 'target': 'end'}]}, {'name': 'end'}]}";
    /** start leaves by go to wait, which waits for done, then end ends the run. */
    static final String WAITING = "{'input': {'name': 'world'}, 'states': ["
            + "{'name': 'start', 'transitions': [{'event': 'go', 'target': 'wait'}]},"
            + "{'name': 'wait', 'waiting': true, 'input': {'answer': 42}, 'transitions': [{'event': 'done', 'target': 'end'}]},"
            + "{'name': 'end'}]}";

    private Fixtures() {
    }

    /** Writes /inst/pkg/<path> with the text, quotes as in FLUX. */
    static IFile file(String path, String text) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("inst");
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
        IPath relative = new Path("pkg/" + path);
        // Creates missing parent folders from the top down and leaves out the last segment:
        // pkg/demo/bp.flux has 3 segments, so i=1 makes pkg and i=2 makes pkg/demo.
        for (int i = 1; i < relative.segmentCount(); i++) {
            IFolder folder = project.getFolder(relative.uptoSegment(i));
            if (!folder.exists()) {
                folder.create(true, true, null);
            }
        }
        IFile file = project.getFile(relative);
        // Every single quote becomes a double quote, so {'states': 3} is stored as {"states": 3};
        // the text can hold no literal single quote.
        ByteArrayInputStream contents = new ByteArrayInputStream(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // An existing file is overwritten without local history, so tests may rewrite the same
        // path.
        if (file.exists()) {
            file.setContents(contents, true, false, null);
        } else {
            file.create(contents, true, null);
        }
        return file;
    }

    /**
     * Display.getCurrent() is null off the UI thread. When no event is pending, a 20 ms timer is
     * queued so sleep() wakes and the condition is checked again; the final assertion checks once
     * more after the 10 second deadline.
     */
    static void waitUntil(BooleanSupplier condition) {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /** Once a shell of that title opens, runs the edits on it and presses the button whose label starts so. */
    static void answer(String title, String button, Consumer<Shell> edits) {
        Display display = Display.getCurrent();
        // Reschedules itself every 100 ms until a shell with a matching title exists; a modal
        // dialog's loop runs timers, so this fires while the caller is still blocked in the
        // dialog.
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith(title)).findFirst().orElse(null);
                if (shell == null) {
                    display.timerExec(100, this);
                    return;
                }
                edits.accept(shell);
                // Mnemonic ampersands are dropped, so &Run matches Run, and such a button must
                // exist. Sending Selection runs its listeners without a real click.
                Button b = find(shell, Button.class, c -> c.getText().replace("&", "").startsWith(button));
                b.notifyListeners(SWT.Selection, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Control> T find(Composite parent, Class<T> type, java.util.function.Predicate<T> test) {
        // Depth-first: a child is tested before its own children, so the first match in creation
        // order wins; null if nothing matches.
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test((T) child)) {
                return (T) child;
            }
            T found = child instanceof Composite ? find((Composite) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Object execute(String commandId, ISelection selection) throws Exception {
        IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
        // Overriding the selection variable in a snapshot of the current context makes the handler
        // see this selection instead of the workbench's.
        IEvaluationContext context = handlers.createContextSnapshot(true);
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
        ParameterizedCommand command = new ParameterizedCommand(
                PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId), null);
        return handlers.executeCommandInContext(command, null, context);
    }

    static IConsole console(String name) {
        // reduce keeps the last console of that name in the manager's list; the result is null
        // when no console has the name.
        return Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles())
                .filter(c -> c.getName().equals(name)).reduce((a, b) -> b).orElse(null);
    }

    /** The text of the last console of that name, empty while there is none. */
    static String text(String name) {
        IConsole console = console(name);
        return console == null ? "" : ((TextConsole) console).getDocument().get();
    }
}
