/*
 * Launches a Flux file in the requested mode, from either a selection or an editor, through
 * FluxLaunchDelegate.launchFromFile. Both paths first save editors with a confirmation prompt and
 * do not launch if that save is cancelled.
 */
package io.toro.coder.flux.debug.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class FluxLaunchShortcut implements ILaunchShortcut {

    public void launch(ISelection selection, String mode) {
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            // Only the first selected element is used, and only if it is a file.
            if (structuredSelection.getFirstElement() instanceof IFile) {
                IFile fluxFile = (IFile) structuredSelection.getFirstElement();
                if (IDE.saveAllEditors(new IResource[] {fluxFile}, true)) {
                    FluxLaunchDelegate.launchFromFile(fluxFile, mode);
                }
            }
        }
    }

    @Override
    public void launch(IEditorPart editor, String mode) {
        if (editor.getEditorInput() instanceof IFileEditorInput) {
            IFileEditorInput input = (IFileEditorInput) editor.getEditorInput();
            // Unlike the selection path, this saves dirty editors across the whole workbench, not
            // just this file.
            if (PlatformUI.getWorkbench().saveAllEditors(true)) {
                FluxLaunchDelegate.launchFromFile(input.getFile(), mode);
            }
        }
    }

}
