/*
 * Finds a fixed needle inside lines of text, optionally ignoring case and optionally accepting
 * only matches that stand as whole words. The needle is lower-cased once at construction and each
 * line on every call, both with the root locale. With a word-character tester, indexOf walks
 * substring hits left to right and returns the first one not touching a word character on either
 * side.
 */
package nortania;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Matcher for whole-word search.
 */
public final class WordSearcher {

    private final boolean ignoreCase;
    private final WordCharacterTester wordChars;
    private final String needle;


    /**
     * Passing false leaves the tester null, so indexOf falls back to a plain substring search.
     */
    public WordSearcher(String needle, boolean ignoreCase, boolean filterWholeWords) {
        this(
            needle,
            ignoreCase,
            filterWholeWords ? LineTextView::isWordChar : null);
    }


    public WordSearcher(String needle, boolean ignoreCase, @Nullable WordCharacterTester wordChars) {
        this.ignoreCase = ignoreCase;
        this.wordChars = wordChars;
        // Must follow the ignoreCase assignment, since normalize reads that field.
        this.needle = normalize(needle);
    }


    public boolean contains(String line) {
        return indexOf(0, line) >= 0;
    }


    /**
     * Searches for the same whole word in different lines. The text is normalized on demand, and
     * the word is normalized only once when {@link WordSearcher} is constructed.
     */
    public int indexOf(int from, String line) {
        String text = normalize(line);
        if (wordChars == null) {
            return text.indexOf(needle, from);
        }

        /* The character before a match is checked even if it lies left of "from". */
        int limit = text.length() - needle.length();
        // No match can start past limit; for a 10-char text and 3-char needle, limit is 7.
        while (from <= limit) {
            int index = text.indexOf(needle, from);
            if (index < 0) {
                break;
            }
            if (isWholeWordAt(index, text, needle)) {
                return index;
            }
            // Stepping by one keeps overlapping hits, so "aa" in "baaa" is tried at 1, then 2.
            from = index + 1;
        }
        return -1;
    }


    private boolean isWholeWordAt(int index, String line, String word) {
        if (hasWordCharBefore(index, line)) {
            return false;
        }
        if (hasWordCharAt(index + word.length(), line)) {
            return false;
        }
        return true;
    }


    private boolean hasWordCharBefore(int index, String line) {
        // The start of the line counts as a word boundary.
        if (index == 0) {
            return false;
        }
        char previous = line.charAt(index - 1);
        return wordChars.isWordChar(previous);
    }


    private boolean hasWordCharAt(int after, String line) {
        int length = line.length();
        // Holds because indexOf only reports hits that end within the text.
        Check.assertTrue(after <= length);
        if (after == length) {
            return false;
        }
        char next = line.charAt(after);
        return wordChars.isWordChar(next);
    }


    private String normalize(String text) {
        return ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
    }
}
