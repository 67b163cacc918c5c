/* Stand-in for the IDE UI's document listener that only needs the change itself. */
package io.toro.coder.ui.util;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

@FunctionalInterface
public interface DocumentListener extends IDocumentListener {
    @Override
    default void documentAboutToBeChanged(DocumentEvent event) {
    }
}
