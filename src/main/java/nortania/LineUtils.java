package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * A collection of useful methods for jumping between lines in a {@link StyledText} or dealing with regions
 * of text.
 */
@SuppressWarnings({"UtilityClass", "ClassWithoutLogger"})
public final class LineUtils {

    /**
     * Returns the region of the line that contains the caret in terms of offsets. The result's
     * x-value is the offset of the line's first character and its y-value is the length
     * of the line (<em>the text of the line is considered, its delimiter is not</em>).
     */
    public static Point getCurrentLine(StyledText text) {
        int caretOffset = text.getCaretOffset();
        int lineIndex = text.getLineAtOffset(caretOffset);
        int lineOffset = text.getOffsetAtLine(lineIndex);
        String line = text.getLine(lineIndex); //excluding line delimiter
        return new Point(lineOffset, line.length());
    }

    /**
     * Returns the line region which contains the specified offset. It works like
     * {@link #getLineRange(StyledText, int)}.
     */
    public static Point getLineRangeAtOffset(StyledText text, int offset) {
        int lineAtOffset = text.getLineAtOffset(offset);
        return getLineRange(text, lineAtOffset);
    }

    public static Point getLineRange(StyledText text, int lineIndex) {
        int lineOffset = text.getOffsetAtLine(lineIndex);
        String line = text.getLine(lineIndex); //excluding line delimiter
        return new Point(lineOffset, line.length());
    }

    public static void selectCurrentLine(StyledText text) {
        Point region = getCurrentLine(text);
        text.setSelectionRange(region.x, region.y);
    }

    public static int getCurrentLineIndex(StyledText text) {
        final int offset = text.getCaretOffset();
        return text.getLineAtOffset(offset);
    }

    /** Determines whether the specified character is a horizontal whitespace, i.e. a space or a tab. */
    public static boolean isBlank(char ch) {
        return ch == ' ' || ch == '\t';
    }

}
