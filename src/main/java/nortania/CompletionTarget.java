package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

interface CompletionTarget {
    @NotNull Control getControl();

    /**
     * Returns the current caret position and the contents of the control before the caret.
     */
    @NotNull CaretState getTextBeforeCaret();

    /**
     * Returns the starting point from which we shall render the popup.
     *
     * @param startIndex The start of the text we are completing
     */
    @NotNull Point getCaretLocation( int startIndex );

    /**
     * Replaces the text between startIndex and endIndex by tail and selects the inserted
     * text starting at the given cursor offset.
     *
     * @param tail The text to be inserted.
     * @param cursor The offset within tail at which the selection starts
     * @param endIndex The end of the replaced text
     * @param startIndex The start of the replaced text
     */
    void replaceText(
        final @NotNull String tail, final int cursor, final int endIndex, final int startIndex
    );

}
