/*
 * Editor action, registered on a document under the primary modifier plus D, that deletes every
 * line the selection touches and puts the caret at the start of the line that then takes the first
 * deleted line's place.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Deletes the lines touched by the selection. */
final class DeleteLineAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD1 | 'D', new DeleteLineAction());
    }

    private DeleteLineAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point lines = getSelectedLines(text);
        int start = text.getOffsetAtLine(lines.x);
        // The end is the start of the line after the block, so that line's delimiter is removed
        // too; a block reaching the last line ends at the text's end instead.
        int end = lines.y + 1 < text.getLineCount() ? text.getOffsetAtLine(lines.y + 1) : text.getCharCount();
        if (lines.y + 1 >= text.getLineCount() && lines.x > 0) {
            // the last line has no delimiter: remove the one before the block instead
            start = getLineContentEnd(text, lines.x - 1);
        }
        text.replaceTextRange(start, end - start, "");
        // Clamped because deleting trailing lines can leave fewer lines than lines.x.
        text.setCaretOffset(text.getOffsetAtLine(Math.min(lines.x, text.getLineCount() - 1)));
    }
}
