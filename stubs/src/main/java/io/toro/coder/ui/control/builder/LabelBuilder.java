/* Stand-in for the IDE UI's fluent label builder. */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class LabelBuilder {
    private final Label label;

    private LabelBuilder(Composite parent, int style, String text) {
        label = new Label(parent, style);
        label.setText(text);
    }

    public static LabelBuilder newLabel(Composite parent, String text) {
        return new LabelBuilder(parent, SWT.NONE, text);
    }

    public static LabelBuilder newLabel(Composite parent, int style, String text) {
        return new LabelBuilder(parent, style, text);
    }

    public LabelBuilder toolTipText(String text) {
        label.setToolTipText(text);
        return this;
    }

    public LabelBuilder layoutData(Object layoutData) {
        label.setLayoutData(layoutData);
        return this;
    }

    public Label build() {
        return label;
    }
}
