package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * A simple forward-only reader for a {@link StyledText} widget that reads one character at a time.
 */
@SuppressWarnings({"ClassWithoutLogger", "UtilityClass"})
final class StyledTextReader {

    public static StyledTextReader create(@NotNull StyledText text, int startPosition) {
        return new StyledTextReader(text, startPosition, 100);
    }

    private final StyledText text;
    private int position;

    private StyledTextReader(@NotNull StyledText text, int position, int bufferSize) {
        Check.assertTrue(position >= 0 && position <= text.getCharCount());
        this.text = text;
        this.position = position;
    }

    public boolean hasNext() {
        return position < text.getCharCount();
    }

    /**
     * Returns the next character.
     *
     * @throws IllegalArgumentException if there is no next character.
     */
    public char next() {
        if (!hasNext()) {
            throw new IllegalArgumentException("No next character available");
        }
        char result = text.getText(position, position).charAt(0);
        position += 1;
        return result;
    }
}
