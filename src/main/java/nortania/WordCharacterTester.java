package nortania;

/**
 * Tests whether a character may be part of a word.
 */
public interface WordCharacterTester {
    /**
     * Tests whether a character is part of a word.
     */
    public boolean isWordChar(char value);
}
