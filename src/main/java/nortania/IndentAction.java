/*
 * Bound to the Tab key of a document. Depending on the selection, apply either replaces the
 * selection with a single tab or replaces the selected lines with copies prefixed by a tab and
 * selects the result.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Tab: indents the lines of a selection spanning several lines by a tab, otherwise types a tab. */
final class IndentAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.TAB, new IndentAction());
    }

    private IndentAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point selection = text.getSelection();
        Point lines = getSelectedLines(text);
        // Single-line case: the selection is replaced by one tab and the caret is placed after it.
        // For example, a selection from 5 to 9 becomes a tab at 5 with the caret at 6.
        if (lines.x == lines.y && text.getLineAtOffset(selection.y) == lines.x) {
            text.replaceTextRange(selection.x, selection.y - selection.x, "\t");
            text.setCaretOffset(selection.x + 1);
            return;
        }

        int start = text.getOffsetAtLine(lines.x);
        int end = getLineContentEnd(text, lines.y);
        StringBuilder indented = new StringBuilder();
        // Each line gets a leading tab and keeps its own delimiter. The replaced range ends at the
        // last line's content end, so that line's delimiter stays in place. For example, lines "a"
        // and "b" become "\ta" and "\tb".
        for (int line = lines.x; line <= lines.y; line++) {
            indented.append('\t').append(text.getLine(line));
            if (line < lines.y) {
                indented.append(getDelimiterAfter(text, line));
            }
        }
        text.replaceTextRange(start, end - start, indented.toString());
        text.setSelection(start, start + indented.length());
    }
}
