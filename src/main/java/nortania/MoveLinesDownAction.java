/*
 * Editor action bound to Alt+Down (SWT.MOD3) that swaps the lines touched by the selection with
 * the line below. It keeps the same text selected by shifting the selection forward by the length
 * of that line plus its delimiter.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Moves the lines touched by the selection one line down. */
final class MoveLinesDownAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD3 | SWT.ARROW_DOWN, new MoveLinesDownAction());
    }

    private MoveLinesDownAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point lines = getSelectedLines(text);
        // There is no line below when the last selected line is already the document's last line,
        // so the action does nothing.
        if (lines.y + 1 >= text.getLineCount()) {
            return;
        }

        Point selection = text.getSelection();
        int start = text.getOffsetAtLine(lines.x);
        int blockEnd = getLineContentEnd(text, lines.y);
        // The replaced range runs from the start of the first selected line to the content end of
        // the following line, so the delimiter after that following line stays where it is.
        int end = getLineContentEnd(text, lines.y + 1);
        String block = text.getTextRange(start, blockEnd - start);
        String delimiter = getDelimiterAfter(text, lines.y);
        String next = text.getLine(lines.y + 1);
        text.replaceTextRange(start, end - start, next + delimiter + block);

        // The block now starts later by the length of the line that moved above it plus one
        // delimiter. In the example the caret moves from 0 to 2.
        int shift = next.length() + delimiter.length();
        text.setSelection(selection.x + shift, selection.y + shift);
    }
}
