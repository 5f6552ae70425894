/*
 * Removes one indentation level from every line the selection touches and writes those lines back
 * as one text replacement. Each line loses one leading tab, or otherwise up to a tab width of
 * leading spaces. The line delimiters between the lines are copied back unchanged. A single-line
 * edit keeps the caret where it was relative to the text; a multi-line edit selects the whole
 * rewritten block.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Shift+Tab: removes one level of indentation (a tab or up to a tab width of spaces) from the lines touched by the selection. */
final class UnindentAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD2 | SWT.TAB, new UnindentAction());
    }

    private UnindentAction() {}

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
        // A tab width below 1 is raised to 1, so a line indented with spaces still loses one
        // space.
        int tabWidth = Math.max(1, text.getTabs());

        StringBuilder unindented = new StringBuilder();
        int removedBeforeCaret = 0;
        for (int line = lines.x; line <= lines.y; line++) {
            String content = text.getLine(line);
            int remove = 0;
            if (content.startsWith("\t")) {
                remove = 1;
            } else {
                while (remove < tabWidth && remove < content.length() && content.charAt(remove) == ' ') {
                    remove++;
                }
            }
            if (line == lines.x) {
                // Only characters removed before the selection start shift it. With a tab width of
                // 4, six leading spaces and the caret at column 2, four spaces go but the caret
                // moves back by only 2.
                removedBeforeCaret = Math.min(remove, selection.x - start);
            }
            unindented.append(content.substring(remove));
            if (line < lines.y) {
                unindented.append(getDelimiterAfter(text, line));
            }
        }
        // An unchanged length means nothing was removed, so the text is left untouched.
        if (unindented.length() == end - start) {
            return;
        }

        text.replaceTextRange(start, end - start, unindented.toString());
        if (lines.x == lines.y) {
            int caret = Math.max(start, selection.x - removedBeforeCaret);
            text.setSelection(caret, Math.max(caret, selection.y - (end - start - unindented.length())));
        } else {
            text.setSelection(start, start + unindented.length());
        }
    }
}
