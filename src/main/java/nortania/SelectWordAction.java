package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Selects the word at the caret; when the word is already selected, the selection grows to the whole line. */
final class SelectWordAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD1 | 'W', new SelectWordAction());
    }

    private SelectWordAction() {}

    @Override
    protected boolean isApplicable() {
        return false;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point selection = text.getSelection();
        Point word = getWordAt(text, text.getCaretOffset());
        if (word.x != word.y && (selection.x > word.x || selection.y < word.y)) {
            text.setSelection(word.x, word.y);
            return;
        }

        int line = text.getLineAtOffset(selection.x);
        text.setSelection(text.getOffsetAtLine(line), getLineContentEnd(text, text.getLineAtOffset(selection.y)));
    }

    /** Returns the start (x) and end (y) offset of the word (letters, digits, underscores) at or directly before the offset. */
    @NotNull
    static Point getWordAt(@NotNull StyledText text, int offset) {
        int line = text.getLineAtOffset(offset);
        int lineStart = text.getOffsetAtLine(line);
        String content = text.getLine(line);
        int start = offset - lineStart;
        int end = start;
        while (start > 0 && isWordChar(content.charAt(start - 1))) {
            start--;
        }
        while (end < content.length() && isWordChar(content.charAt(end))) {
            end++;
        }
        return new Point(lineStart + start, lineStart + end);
    }

    private static boolean isWordChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '_';
    }
}
