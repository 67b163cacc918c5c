/* Stand-in for the IDE UI's source viewer factory: a plain JSON text viewer with a document, undo and select-all. */
package io.toro.coder.ui.control;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class SourceViewerFactory {
    private SourceViewerFactory() {
    }

    public static SourceViewer makeJSONSourceViewer(Composite parent, boolean editable, int style) {
        SourceViewer viewer = new SourceViewer(parent, null, style | SWT.BORDER);
        viewer.setDocument(new Document());
        viewer.setEditable(editable);
        viewer.getTextWidget().setFont(parent.getDisplay().getSystemFont());
        return viewer;
    }

    /** MOD1+A selects all, MOD1+Z undoes and MOD1+Y redoes. */
    public static void addBasicSourceViewerActions(SourceViewer viewer) {
        TextViewerUndoManager undoManager = new TextViewerUndoManager(50);
        viewer.setUndoManager(undoManager);
        undoManager.connect(viewer);
        viewer.getTextWidget().addKeyListener(org.eclipse.swt.events.KeyListener.keyPressedAdapter(e -> {
            if ((e.stateMask & SWT.MOD1) == 0) {
                return;
            }
            int operation = e.keyCode == 'a' ? ITextOperationTarget.SELECT_ALL
                    : e.keyCode == 'z' ? ITextOperationTarget.UNDO
                    : e.keyCode == 'y' ? ITextOperationTarget.REDO : -1;
            if (operation != -1 && viewer.canDoOperation(operation)) {
                viewer.doOperation(operation);
            }
        }));
    }
}
