/*
 * Adapts an SWT Text field to the completion target interface so completion code can read the text
 * before the caret, place a popup just below it and replace a text range with a chosen completion.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

class TextEditTarget implements CompletionTarget {
    final Text text;
    final CompletionProvider owner;

    TextEditTarget(final CompletionProvider owner, final Text text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    @NotNull
    public Control getControl() {
        return text;
    }

    @Override
    @NotNull
    public CaretState getTextBeforeCaret() {
        final int caret = text.getCaretPosition();
        // SWT's getText(start, end) includes the end index, so passing caret-1 returns exactly the
        // caret characters before the caret.
        final String prefix = text.getText( 0, caret-1 );
        return new CaretState( caret, prefix, 0 );
    }

    @Override
    @NotNull
    public Point getCaretLocation(final int start) {
        final Point location = text.getCaretLocation();
        // The location moves down by one line so the popup sits below the caret line.
        location.y += text.getLineHeight();

        // On Mac the caret location of single line fields is off by four pixels (scaled by the DPI factor)
        if( Platform2.isMac() && (text.getStyle()&SWT.SINGLE)!=0 ) {
            final int factor = Metrics.getDpiFactorOf( text );
            // For example, a DPI factor of 2 moves the popup down 8 more pixels.
            location.y += 4*factor;
        }
        return location;
    }

    @Override
    public void replaceText(
        final @NotNull String tail, final int cursor, final int oldCaret, final int newCaret )
    {
        // Selecting newCaret to oldCaret and then inserting replaces that range with the tail.
        // Example: newCaret 4, oldCaret 6, tail "bar" and cursor 1 give a final selection of 5 to
        // 7, the "ar" part of the inserted tail.
        text.setSelection( newCaret, oldCaret );
        text.insert( tail );
        text.setSelection(
            newCaret + cursor,
            newCaret + tail.length() );
    }
}
