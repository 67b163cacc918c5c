/* Stand-in for the IDE UI's fluent text builder. */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class TextBuilder {
    private static final int DELAY_MILLIS = 300;

    private final Text text;

    private TextBuilder(Composite parent, int style) {
        text = new Text(parent, style);
    }

    public static TextBuilder newText(Composite parent, int style) {
        return new TextBuilder(parent, style);
    }

    /** The listener hears the last of a burst of edits, once, after a short delay. */
    public TextBuilder modifyDelayedListener(ModifyListener listener) {
        text.addModifyListener(e -> {
            Runnable fire = () -> {
                if (!text.isDisposed()) {
                    listener.modifyText(e);
                }
            };
            text.setData(TextBuilder.class.getName(), fire);
            text.getDisplay().timerExec(DELAY_MILLIS, () -> {
                if (!text.isDisposed() && text.getData(TextBuilder.class.getName()) == fire) {
                    fire.run();
                }
            });
        });
        return this;
    }

    public TextBuilder layoutData(Object layoutData) {
        text.setLayoutData(layoutData);
        return this;
    }

    public Text build() {
        return text;
    }
}
