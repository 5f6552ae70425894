/*
 * Copies the whole lines covered by the selection and inserts the copy above them, keeping the
 * selection on the original text.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Duplicates the lines touched by the selection; the selection moves to the lower copy. */
final class DuplicateLineAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        // MOD1 is Ctrl, or Command on macOS, and MOD2 is Shift.
        document.bind(SWT.MOD1 | SWT.MOD2 | 'D', new DuplicateLineAction());
    }

    private DuplicateLineAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point selection = text.getSelection();
        Point lines = getSelectedLines(text);
        int start = text.getOffsetAtLine(lines.x);
        int end = getLineContentEnd(text, lines.y);
        String delimiter = getDelimiterAfter(text, lines.y);
        // The last line has no delimiter of its own, so the widget's default delimiter ends the
        // copy.
        String copy = text.getTextRange(start, end - start) + (delimiter.isEmpty() ? text.getLineDelimiter() : delimiter);
        text.replaceTextRange(start, 0, copy);
        // The copy goes in front of the original, so the original moves down by the copy's length
        // and the selection is shifted to match.
        text.setSelection(selection.x + copy.length(), selection.y + copy.length());
    }
}
