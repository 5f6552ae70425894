/*
 * Multi-line text field whose Text widget comes from WidgetFactory, is linked to this field via
 * attachTo and gets a width-by-height size hint; getMainControl and getTextWidget return that same
 * widget.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text field wrapping an SWT {@link Text} with a given size.
 */
public class MultiLineTextField extends AbstractTextField {
    private final Text textControl;

    public MultiLineTextField(@Nullable String label, boolean horizontalScrollBar,
                              int width, int height, @NotNull Composite parent) {
        // The shorter constructor always draws a border.
        this(label, horizontalScrollBar, width, height, true, parent);
    }

    public MultiLineTextField(@Nullable String label, boolean horizontalScrollBar,
                              int width, int height, boolean border, @NotNull Composite parent) {
        super(label, parent);
        textControl = WidgetFactory.createTextField(horizontalScrollBar, border, parent);

        attachTo(this, textControl);
        // TextInputField uses the same whitespace mask of space, tab, carriage return and line
        // feed.
        setMask(" \t\r\n");
        SizeUtils.setSizeHint(textControl, new Point(width, height));
    }

    @Override
    @NotNull
    public final Control getMainControl() {
        return textControl;
    }

    @Override
    @NotNull
    public Text getTextWidget() {
        return textControl;
    }
}
