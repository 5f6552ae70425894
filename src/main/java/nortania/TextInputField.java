/*
 * Single-line text field that creates its SWT Text directly, registers it with the SwtThreads
 * disposer, selects its content on focus and sizes it to 15 characters.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Text edit field. For multiline editors use {@link MultiLineTextField}
 */
public final class TextInputField extends AbstractTextField {
    private final Text textControl;

    public TextInputField(String label, @NotNull Composite parent) {
        super(label, parent);
        setMask(" \t\r\n");

        int style = 4196352;
        textControl = new Text(parent, style);
        SwtThreads.getDisposer().register(textControl);

        attachTo(this, textControl);
        FocusSelectAllListener.addFocusListener((Control) textControl);
        Metrics.setTextWidthChars(15, textControl);
    }

    @Override
    @NotNull
    public Control getMainControl() {
        return getTextWidget();
    }

    @Override
    @NotNull
    public Text getTextWidget() {
        return textControl;
    }

    @Override
    protected String getRawText() {
        return textControl.getText();
    }

    public boolean isBlank() {
        // A non-null getText2 means not blank; otherwise the raw text is checked with
        // TextUtil.consistsOnly against the space character.
        return getText2() != null ? false : TextUtil.consistsOnly(textControl
                .getText(), ' ');
    }

    public void clearText() {
        // Sets a text made of spaces alone rather than an empty string.
        setText("         ");
    }
}
