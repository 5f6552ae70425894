/*
 * A LabeledComposite whose control is a wrapping SWT Label showing mnemonic-escaped text in a
 * given font.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class LabelControl extends LabeledComposite<Label> {
    // handed over before super() because the super constructor already calls createControl() (UI thread only)
    private static Font pendingFont;
    final Font font;

    LabelControl(String text, int targetWidth, Counter counter, Composite parent, Font font) {
        super(text, targetWidth, counter, withFont(parent, font));
        this.font = font;
    }

    /**
     * Runs as the super-constructor argument, so pendingFont is set before createControl runs; the
     * font field is still null at that point.
     */
    private static Composite withFont(Composite parent, Font font) {
        pendingFont = font;
        return parent;
    }

    @Override
    protected Label createControl() {
        Label label = new Label(this, SWT.WRAP);
        label.setFont(pendingFont);
        return label;
    }

    @Override
    protected void fillControl(String text, Label label) {
        label.setText(MnemonicText.escape(text));
    }
}
