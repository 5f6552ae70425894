/*
 * Bound to Mod1+Mod2+J at registration, the action builds the text of the selected line range, or
 * of the caret line plus the next line, as one string. It replaces the whole range with one call.
 * Afterwards the caret is placed at the first join, or the joined text is selected.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Joins the lines touched by the selection, or the caret line with the next one, into one line:
 * each delimiter and the indentation after it become a single space.
 */
final class JoinLinesAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD1 | SWT.MOD2 | 'J', new JoinLinesAction());
    }

    private JoinLinesAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point lines = getSelectedLines(text);
        int last = lines.x == lines.y ? lines.x + 1 : lines.y;
        // Nothing is joined when the range would pass the last line, as with the caret on the
        // document's final line.
        if (last >= text.getLineCount()) {
            return;
        }

        StringBuilder joined = new StringBuilder(text.getLine(lines.x));
        for (int line = lines.x + 1; line <= last; line++) {
            String next = text.getLine(line).stripLeading();
            boolean endsWithSpace = joined.length() > 0 && Character.isWhitespace(joined.charAt(joined.length() - 1));
            // No space is added before an empty next line or after text that already ends in
            // whitespace, so "a " followed by "  b" gives "a b".
            if (!next.isEmpty() && joined.length() > 0 && !endsWithSpace) {
                joined.append(' ');
            }
            joined.append(next);
        }

        int start = text.getOffsetAtLine(lines.x);
        // Taken before the replace, from the first line's own content end, so the caret lands
        // exactly where that line's text used to stop.
        int joinPoint = getLineContentEnd(text, lines.x);
        int end = getLineContentEnd(text, last);
        text.replaceTextRange(start, end - start, joined.toString());
        if (lines.x == lines.y) {
            text.setCaretOffset(joinPoint);
        } else {
            text.setSelection(start, start + joined.length());
        }
    }
}
