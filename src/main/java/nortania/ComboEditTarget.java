/*
 * Adapts an SWT Combo to the completion target interface, so completion code can read the text
 * before the caret, place a popup under the caret and splice a chosen completion into the field.
 * Every operation goes straight to the wrapped combo, and the provider is only kept as a
 * reference.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ComboEditTarget implements CompletionTarget {
    final Combo combo;
    final CompletionProvider owner;

    ComboEditTarget(final CompletionProvider owner, final Combo combo) {
        this.owner = owner;
        this.combo = combo;
    }

    @Override
    public @NotNull Control getControl() {
        return combo;
    }

    @Override
    public @NotNull CaretState getTextBeforeCaret() {
        // The prefix is the text from index 0 up to, but not including, the caret, so a caret at 3
        // in "foo.bar" gives "foo".
        final int caret = combo.getCaretPosition();
        final String prefix = combo.getText().substring( 0, caret );
        return new CaretState( caret, prefix, 0 );
    }

    @Override
    public @NotNull Point getCaretLocation(final int start) {
        // The caret location is moved down by one text line so the popup opens below the caret,
        // but it is clamped to the combo's own height so it never points past the widget's bottom
        // edge.
        final Point location = combo.getCaretLocation();
        final int lineHeight = combo.getTextHeight();
        location.y = Math.min( location.y+lineHeight, combo.getSize().y );
        return location;
    }

    @Override
    public void replaceText(
        final @NotNull String tail, final int cursor, final int endIndex, final int startIndex )
    {
        final String oldText = combo.getText();

        // The indices may lie beyond the current text; only replace when both fit into it
        if( startIndex <= oldText.length() && endIndex <= oldText.length() ) {
            // Example: text "foo.ba", startIndex 4, endIndex 6, tail "bar" gives "foo.bar"; with
            // cursor 3 the selection becomes (7,7), a bare caret after the tail, while a smaller
            // cursor selects the rest of the tail.
            final String newText = oldText.substring(0,startIndex) + tail + oldText.substring(endIndex);
            combo.setText( newText );
            combo.setSelection( new Point( startIndex+cursor, startIndex+tail.length() ) );
        }
    }
}
