package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class EditorAction implements KeyActionHandler {

    protected abstract boolean isApplicable();

    protected abstract void apply(StyledText text);

    public static void registerAll(@NotNull EditorDocument document, @NotNull TextCommands commands) {
        WordCycleAction.register(document);
        DeleteLineAction.register(document);
        DuplicateLineAction.register(document);
        JoinLinesAction.register(document);
        MoveLinesUpAction.register(document);
        MoveLinesDownAction.register(document);
        IndentAction.register(document);
        UnindentAction.register(document);
        ToggleCaseAction.register(document);
        KeyBindingHandler.register(document, commands);
        CommentAction.register(document);
        SelectWordAction.register(document);
    }

    @Override
    public final boolean handleKey(StyledText text, Event event) {
        // actions that require an editable text do nothing on read-only text
        if (isApplicable() && !text.getEditable()) {
            return false;
        }
        apply(text);
        return true;
    }

    /** Returns the first (x) and last (y) line touched by the selection; a selection ending at a line start leaves that line out. */
    @NotNull
    protected static Point getSelectedLines(@NotNull StyledText text) {
        Point selection = text.getSelection();
        int first = text.getLineAtOffset(selection.x);
        int last = text.getLineAtOffset(selection.y);
        if (last > first && selection.y == text.getOffsetAtLine(last)) {
            last--;
        }
        return new Point(first, last);
    }

    /** Returns the offset of the end of the line's text, before its delimiter. */
    protected static int getLineContentEnd(@NotNull StyledText text, int line) {
        return text.getOffsetAtLine(line) + text.getLine(line).length();
    }

    /** Returns the delimiter following the line, or an empty string for the last line. */
    @NotNull
    protected static String getDelimiterAfter(@NotNull StyledText text, int line) {
        if (line + 1 >= text.getLineCount()) {
            return "";
        }
        int end = getLineContentEnd(text, line);
        return text.getTextRange(end, text.getOffsetAtLine(line + 1) - end);
    }
}
