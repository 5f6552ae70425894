/*
 * Cycles word completions in a StyledText editor. The word characters before the caret form a
 * prefix; each call finds an earlier occurrence of that prefix at a word start, takes the word
 * characters following it as a suffix, and puts it in place of the selection, selected, so the
 * next call moves past it. Searches run backward from the caret, then wrap to the text after the
 * selection, while a set of suffixes already passed keeps them from being chosen again.
 */
package nortania;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class WordCycleAction extends EditorAction {

    /**
     * Binds a fresh instance to the completion shortcut, combining modifiers and key code into one
     * value.
     */
    public static void register(@NotNull EditorDocument document) {
        Shortcut shortcut = CompletionProvider.getShortcut();
        document.bind(shortcut.getModifiers() | shortcut.getKeyCode(), new WordCycleAction());
    }

    private WordCycleAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point selection = text.getSelection();
        int selectionStart = selection.x;
        int selectionEnd = selection.y;
        // With only a caret, the range is extended to the end of the word under it, so the rest of
        // that word is what gets replaced.
        if (selectionStart == selectionEnd) { //caret without selection
            selectionEnd = findWordEnd(selectionEnd, text);
        }

        // The prefix is the run of word characters ending at selectionStart; without one there is
        // nothing to complete.
        String prefix = findWordStart(selectionStart, selectionStart, text);
        if (prefix == null) {
            return;
        }

        Set visited = new HashSet<>();

        int candidateStart = 0;
        int candidateEnd = selectionStart;

        // A non-empty range is taken as the suffix shown by an earlier call; its source occurrence
        // is located first, searching back from the caret to index 0, then from the text end back
        // to selectionEnd, so the next candidate lies beyond it.
        if (selectionStart != selectionEnd) {
            String s = findWordStart(selectionStart, selectionEnd, text);
            if (s == null) {
                return;
            }
            String wordSurest = s.substring(prefix.length());
            int searchStart = selectionStart;
            int searchEnd = 0;
            int matchEnd = findMatchEnd(wordSurest, prefix, searchEnd, searchStart, text, visited);
            if (matchEnd < 0) {
                searchStart = text.getCharCount();
                searchEnd = selectionEnd;
                matchEnd = findMatchEnd(wordSurest, prefix, searchEnd, searchStart, text, visited);
                if (matchEnd < 0) {
                    // When the shown suffix is found nowhere, the collected suffixes are dropped
                    // and the search starts fresh from the caret.
                    visited.clear();
                } else {
                    candidateStart = searchEnd;
                    candidateEnd = matchEnd;
                }
            } else {
                candidateEnd = matchEnd;
            }
        }

        String candidate = findCandidate(prefix, candidateStart, candidateEnd, text, visited);
        if (candidate == null) {
            // If the earlier text holds no candidate, the text from the end back to candidateEnd
            // is tried; if the match lay after the selection, the text before the caret is
            // searched without the visited filter.
            if (candidateStart == 0) {
                candidate = findCandidate(prefix, candidateEnd, text.getCharCount(), text, visited);
            } else {
                candidate = findCandidate(prefix, 0, selectionStart, text, Collections.EMPTY_SET);
            }
            if (candidate == null) {
                return;
            }
        }

        replaceRange(candidate, selectionStart, selectionEnd, text);
    }

    /**
     * Walks prefix occurrences backward, adding each following suffix to visited, and returns the
     * end of the first whose suffix equals wordSurest, or -1 once an occurrence ends below
     * searchMin.
     */
    private int findMatchEnd(String wordSurest, String prefix, int searchMin, int searchStart, StyledText text, Set visited) {
        int searchEnd = searchStart;
        for (; ; ) {
            int start = findBackward(prefix, searchEnd, text);
            if (start < searchMin) {
                return -1;
            }
            Check.assertTrue(start >= prefix.length());
            String word = getWordAt(start, text);
            visited.add(word);
            if (Objects.equals(word, wordSurest)) {
                return start;
            }
            searchEnd = start;
        }
    }

    /**
     * Returns the nearest earlier non-empty suffix not in visited; moving searchEnd to each found
     * end makes the next scan begin before that occurrence.
     */
    @Nullable
    private String findCandidate(String prefix, int searchMin, int searchStart, StyledText text, Set visited) {
        int searchEnd = searchStart;
        for (; ; ) {
            int start = findBackward(prefix, searchEnd, text);
            if (start < searchMin) {
                return null;
            }
            String word = getWordAt(start, text);
            searchEnd = start;
            if (!word.isEmpty() && !visited.contains(word)) {
                return word;
            }
        }
    }

    private void replaceRange(String content, int selectionStart, int selectionEnd, StyledText text) {
        text.replaceTextRange(selectionStart, selectionEnd - selectionStart, content);
        text.setSelection(selectionStart, selectionStart + content.length());
    }

    /**
     * StyledText.getText takes an inclusive end index, hence length - 1; a zero length returns ""
     * before that call.
     */
    private String getTextRange(StyledText text, int start, int length) {
        if (length == 0) {
            return "";
        }
        return text.getText(start, start + length - 1);
    }

    /**
     * Returns the word that precedes the specified selection and whose end overlaps with the
     * start of the specified selection arbitrarily.
     * @param selectionStart index of the start of the current text selection (equals the caret position,
     *                       if no text is selected)
     * @param selectionEnd index of the end of the current text selection
     * @param text non-null styled text
     */
    @Nullable
    private String findWordStart(int selectionStart, int selectionEnd, StyledText text) {
        if (selectionEnd < 1) {
            return null;
        }
        int itrPosition = selectionEnd;
        StyledTextBackwardReader iterator = new StyledTextBackwardReader(text, itrPosition);
        for (; iterator.hasPrevious(); ) {
            char ch = iterator.previous();
            if (!isWordChar(ch)) {
                break;
            }
            itrPosition -= 1;
        }
        // No word character lay before selectionStart: "ab " with the caret at 3 gives null, while
        // "ab cd" with the caret at 5 gives "cd".
        if (itrPosition >= selectionStart) {
            return null;
        }
        return getTextRange(text, itrPosition, selectionEnd - itrPosition);
    }

    private String getWordAt(int start, StyledText text) {
        int end = findWordEnd(start, text);
        return getTextRange(text, start, end - start);
    }

    /**
     * Returns the one-after-end position of the word that contains the specified start position.
     */
    private int findWordEnd(int start, StyledText text) {
        // Returns start itself when the character there is not a word character; "ab cd" from 3
        // gives 5.
        int end = start;
        StyledTextReader reader = StyledTextReader.create(text, start);
        while (reader.hasNext()) {
            char ch = reader.next();
            if (!isWordChar(ch)) {
                break;
            }
            end += 1;
        }
        return end;
    }

    private boolean isWordChar(char ch) {
        // Only ASCII letters, underscore, Ä, Ö, Ü and ß count, so digits end a word.
        ch = Character.toUpperCase(ch);
        return ch >= 'A' && ch <= 'Z' || ch == '_' || ch == 'Ä' || ch == 'Ö' || ch == 'Ü' || ch == 'ß';
    }

    /**
     * <p>Searches the specified text backward starting at index iteratorEnd to find the specified word.
     * The index of the word's location is returned, if the word was found, otherwise -1. Note that specifying an
     * <code>iteratorEnd</code> equal to the length of the text means starting from the end of the text, not past
     * its end.</p>
     */
    private int findBackward(String word, int iteratorEnd, StyledText text) {
        int length = word.length();
        Check.assertTrue(length > 0);
        Check.assertTrue(iteratorEnd >= length);
        // Starting length characters before iteratorEnd skips an occurrence ending exactly there,
        // such as the caret's own prefix: for "fo" and 16 the scan starts at 14. The returned
        // index is the match's one-after-end, where its suffix begins.
        int itrPosition = iteratorEnd - length;
        char start = word.charAt(length - 1);
        StyledTextBackwardReader iterator = new StyledTextBackwardReader(text, itrPosition);
        for (; itrPosition > length; --itrPosition) {
            Check.assertTrue(iterator.hasPrevious());
            char ch = iterator.previous();
            if (ch == start) { //check whole text
                boolean matches = matchesBackward(iterator, word);
                if (matches) {
                    return itrPosition;
                } else {
                    // After a failed partial match the reader is set back so the next previous()
                    // continues one position lower, in step with the loop.
                    iterator.setPosition(itrPosition - 1);
                }
            }
        }
        return -1;
    }

    private boolean matchesBackward(StyledTextBackwardReader iterator, String word) {
        // The caller has already consumed the last character, so only the first length - 1 are
        // compared, right to left; the match also needs a non-word character or the text start
        // before it.
        int i = word.length() - 1;
        for (; i-- > 0; ) {
            Check.assertTrue(iterator.hasPrevious());
            if (iterator.previous() != word.charAt(i)) {
                return false;
            }
        }
        if (iterator.hasPrevious()) { //more text?
            char ch = iterator.previous();
            return !isWordChar(ch); //check whether we have a word boundary
        }
        return true;
    }

}
