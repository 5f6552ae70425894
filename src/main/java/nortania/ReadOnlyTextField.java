/*
 * Non-editable text field built on a bordered SWT READ_ONLY Text with the "readOnly" skin. Static
 * factories create it with an optional initial text, optionally narrowed to a one-character width,
 * and setText routes content through FocusSelectAllListener.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text field which doesn't allow editing.
 */
public class ReadOnlyTextField extends TextFieldBase {
    private final Text textControl;

    public static ReadOnlyTextField create(@Nullable String label, @NotNull Composite parent) {
        return new ReadOnlyTextField(label, parent);
    }

    public static ReadOnlyTextField create(@Nullable String label, String value,
                                           @NotNull Composite parent) {
        ReadOnlyTextField textField = create(label, parent);
        textField.setText(value);
        return textField;
    }

    public static ReadOnlyTextField createNarrow(@Nullable String label, @NotNull Composite composite) {
        ReadOnlyTextField result = new ReadOnlyTextField(label, composite);
        // One character is the narrowest width setVisibleWidth allows.
        result.setVisibleWidth(1);
        return result;
    }

    public static ReadOnlyTextField createNarrowWithText(@Nullable String label, String text,
                                                         @NotNull Composite composite) {
        ReadOnlyTextField result = createNarrow(label, composite);
        result.setText(text);
        return result;
    }

    protected ReadOnlyTextField(@Nullable String label, @NotNull Composite parent) {
        super(label, parent);
        int style = SWT.BORDER | SWT.READ_ONLY;
        textControl = WidgetFactory.createTextWithStyle(parent, style);
        ThemeSupport.setSkin("readOnly", textControl);
        attachTo(this, textControl);
        if (Platform2.isMac()) {
            textControl.setBackground(parent.getBackground());
        }

    }

    @NotNull
    public final Text getTextControl() {
        return textControl;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public void setText(@Nullable String text) {
        // Null is shown as an empty field instead of being passed to the widget.
        if (text == null) {
            text = "";
        }
        FocusSelectAllListener.setTextAndSelect(text, textControl);
    }

    public void setVisibleWidth(int wchars) {
        Check.assertTrue(wchars > 0);
        // Measures by temporarily filling the control with wchars copies of "M", fixing the width
        // hint from that content, then restoring the old text, so wchars 1 fits a single "M"; zero
        // or less fails the assertion. The restore writes the widget directly, bypassing setText's
        // selection handling.
        String backup = textControl.getText();
        textControl.setText("M".repeat(wchars));
        SizeUtils.fixWidthHint(textControl);
        textControl.setText(backup);
    }

    @NotNull
    @Override
    public Control getMainControl() {
        return getTextControl();
    }

}
