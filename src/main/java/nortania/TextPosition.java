/*
 * Immutable point in the text: a line's start offset plus a character index in that line's text.
 */
package nortania;

public final class TextPosition {
    public final long offset;
    public final int charIndex;

    public TextPosition(long offset, int charIndex) {
        this.offset = offset;
        this.charIndex = charIndex;
    }

    @Override
    public String toString() {
        return offset + "|" + charIndex;
    }
}
