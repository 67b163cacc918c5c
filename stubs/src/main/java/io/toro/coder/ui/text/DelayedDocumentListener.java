/* Stand-in for the IDE UI's delayed document listener: fires once, on the UI thread, after a burst of changes. */
package io.toro.coder.ui.text;

import io.toro.coder.ui.util.DocumentListener;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.swt.widgets.Display;

public class DelayedDocumentListener implements DocumentListener {
    private final int delay;
    private final DocumentListener listener;
    private Runnable pending;

    public DelayedDocumentListener(int delay, DocumentListener listener) {
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public void documentChanged(DocumentEvent event) {
        Display display = Display.getDefault();
        display.asyncExec(() -> {
            Runnable fire = new Runnable() {
                @Override
                public void run() {
                    if (pending == this) {
                        pending = null;
                        listener.documentChanged(event);
                    }
                }
            };
            pending = fire;
            display.timerExec(delay, fire);
        });
    }
}
