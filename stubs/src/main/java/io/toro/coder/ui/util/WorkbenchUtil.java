/* Stand-in for the IDE UI's workbench helpers. */
package io.toro.coder.ui.util;

import java.util.Optional;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.ide.IDE;

public final class WorkbenchUtil {
    private WorkbenchUtil() {
    }

    /** Asks with the message; on yes the active window switches to the perspective. */
    public static void switchPerspective(Shell shell, String message, String perspectiveId) {
        if (MessageDialog.openQuestion(shell, "Switch Perspective", message)) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            try {
                workbench.showPerspective(perspectiveId, workbench.getActiveWorkbenchWindow());
            } catch (WorkbenchException e) {
                MessageDialog.openError(shell, "Switch Perspective", e.getMessage());
            }
        }
    }

    /** Opens the input in its default editor in the active page. */
    public static Optional<IEditorPart> openEditor(IEditorInput input) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            return Optional.ofNullable(IDE.openEditor(page, input, IDE.getEditorDescriptor(input.getName(), true, true).getId()));
        } catch (PartInitException e) {
            return Optional.empty();
        }
    }
}
