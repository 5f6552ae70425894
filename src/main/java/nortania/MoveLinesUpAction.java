/*
 * Editor action bound to Alt+Up (SWT.MOD3) that swaps the lines touched by the selection with the
 * line above. It keeps the same text selected by shifting the selection back by the length of that
 * line plus its delimiter.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Moves the lines touched by the selection one line up. */
final class MoveLinesUpAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD3 | SWT.ARROW_UP, new MoveLinesUpAction());
    }

    private MoveLinesUpAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point lines = getSelectedLines(text);
        // On the first line there is no line above, so the action does nothing.
        if (lines.x == 0) {
            return;
        }

        Point selection = text.getSelection();
        int start = text.getOffsetAtLine(lines.x - 1);
        int blockStart = text.getOffsetAtLine(lines.x);
        int end = getLineContentEnd(text, lines.y);
        String previous = text.getLine(lines.x - 1);
        String previousDelimiter = getDelimiterAfter(text, lines.x - 1);
        String block = text.getTextRange(blockStart, end - blockStart);
        text.replaceTextRange(start, end - start, block + previousDelimiter + previous);

        // The distance from the previous line's start to the block's start equals that line's
        // length plus its delimiter. In the example it is 2, so a caret at 2 moves to 0.
        int shift = blockStart - start;
        text.setSelection(selection.x - shift, selection.y - shift);
    }
}
