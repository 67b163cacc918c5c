/*
 * Toggles a line breakpoint at the current selection of the Flux editor through the
 * toggle-breakpoints target that the Eclipse debug UI supplies for that editor and selection.
 */
package io.toro.coder.flux.debug.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ToggleBreakpointHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        final IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        final ISelection selection = HandlerUtil.getCurrentSelection(event);

        // Acts only when the active editor's site id is the Flux editor's. An active editor is
        // required, since editorPart is dereferenced before any null check.
        if ("io.toro.coder.flux.ui.editor.FluxEditor".equals(editorPart.getSite().getId()) && selection != null) {

            final IToggleBreakpointsTarget target = DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(editorPart,
                    selection);

            // With no target, or when the target refuses a line breakpoint for this selection, the
            // command does nothing.
            if (target != null && target.canToggleLineBreakpoints(editorPart, selection)) {
                try {
                    target.toggleLineBreakpoints(editorPart, selection);
                } catch (CoreException e) {
                    // A failed toggle is only printed to standard error; the command still returns
                    // null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
