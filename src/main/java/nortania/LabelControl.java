package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class LabelControl extends LabeledComposite<Label> {
    final Font font;

    LabelControl(String text, int targetWidth, Counter counter, Composite parent, Font font) {
        // set before super() because the super constructor already calls createControl()
        this.font = font;
        super(text, targetWidth, counter, parent);
    }

    @Override
    protected Label createControl() {
        Label label = new Label(this, SWT.WRAP);
        label.setFont(font);
        return label;
    }

    @Override
    protected void fillControl(String text, Label label) {
        label.setText(MnemonicText.escape(text));
    }
}
