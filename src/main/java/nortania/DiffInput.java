/*
 * Prepares lines of text for token-level diffing. create takes the syntax tokens of each line and
 * passes them through fillWhitespaceGaps, which turns them into a gap-free cover of the line: long
 * text-like tokens are split into character-class runs, and gaps and line breaks are typed as
 * whitespace. toDiffInput joins all lines into one string with absolute token starts plus the
 * indexes of ignorable whitespace tokens. subRange and getSignificantTokens read slices of the
 * same per-line data.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffInput {

    /**
     * Read once when the class is initialized, so later changes to the setting do not affect this
     * value.
     */
    public static final int innerlineMaxTokens = new InnerlineMaxTokensSetting().getValue();

    public final TextLines lines;
    /**
     * One token array per line, in line order; the constructor asserts that the count matches the
     * line count.
     */
    private final TextToken[][] lineTokens;

    @NotNull
    public static DiffInput create(@NotNull TextLines lines, @NotNull LanguageDefinition languageDefinition) {
        final TextToken[][] syntaxTokens = SyntaxColorizer.tokensFor(lines, languageDefinition);
        // Logs a failure when the tokenizer yields a different number of token arrays than lines;
        // the constructor still asserts the counts match.
        checkPrecondition(syntaxTokens.length == lines.getLineCount(), "syntaxTokens.length == lines.size()", languageDefinition);

        final TextToken[][] lineTokens = new TextToken[syntaxTokens.length][];
        for (int i = 0; i < syntaxTokens.length; i++) {
            lineTokens[i] = fillWhitespaceGaps(lines.getLine(i), syntaxTokens[i], languageDefinition);
        }

        return new DiffInput(lines, lineTokens);
    }

    /**
     * Returns tokens covering the line from 0 to its length with no gaps. For "a  b\n" with code
     * tokens [0,1) and [3,4) and content ending at 4, the result is [0,1) code, [1,3) whitespace,
     * [3,4) code, then [4,5) whitespace for the line break. Gaps between tokens must hold only
     * blank, tab, CR or LF.
     */
    @NotNull
    static TextToken[] fillWhitespaceGaps(@NotNull final String line, @NotNull final TextToken[] lineTokens, @NotNull LanguageDefinition languageDefinition) {
        // An empty line must have no tokens and is returned unchanged.
        if (line.isEmpty()) {
            checkPrecondition(lineTokens.length == 0, "lineTokens.length == 0", languageDefinition);
            return lineTokens;
        }

        final int length = line.length();
        final int lengthWithoutLineSeparators = EolChecker.lengthWithoutLineSeparators(line);

        final List<TextToken> result = new ArrayList<>();
        int last = 0;
        for (TextToken token : Check.requireNonNull(lineTokens)) {
            final int from = token.start();
            final int to = token.end();

            if (last < from) {
                checkWhitespaceOnly(last, from, line, languageDefinition);
                result.add(new TextToken(last, from, HighlightKind.WHITESPACE));
            }
            // last is advanced before the checks below, so the next gap starts where this token
            // ends even if a check fails.
            last = to;

            checkPrecondition(from < to, "from < to", languageDefinition);

            // A token starting at or past the content end must cover exactly the line separator.
            if (from >= lengthWithoutLineSeparators) {
                checkPrecondition(from == lengthWithoutLineSeparators, "from == lengthWithoutLineSeparators", languageDefinition);
                checkPrecondition(to == length, "to == length, from", languageDefinition);

                addToken(token, line, result);
            } else if (to > lengthWithoutLineSeparators) {
                checkPrecondition(to == length, "to == length, to", languageDefinition);
                checkPrecondition(lengthWithoutLineSeparators != length, "lengthWithoutLineSeparators != length", languageDefinition);

                addToken(new TextToken(from, lengthWithoutLineSeparators, token.type()), line, result);
                result.add(new TextToken(lengthWithoutLineSeparators, length, token.type()));
            } else {
                addToken(token, line, result);
            }
        }

        if (last < lengthWithoutLineSeparators) {
            // last still at 0 means no token ended after the start, so the whole content is split
            // by character class as plain text, with blank runs as whitespace.
            if (last == 0) {
                splitTokenByChars(last, lengthWithoutLineSeparators, HighlightKind.PLAIN_TEXT, HighlightKind.WHITESPACE, line, result);
            } else {
                checkWhitespaceOnly(last, lengthWithoutLineSeparators, line, languageDefinition);

                result.add(new TextToken(last, lengthWithoutLineSeparators, HighlightKind.WHITESPACE));
            }

            last = lengthWithoutLineSeparators;
        }

        if (last < length) {
            result.add(new TextToken(last, length, HighlightKind.WHITESPACE));
        }

        return (result.toArray(new TextToken[0]));
    }

    private static void checkPrecondition(boolean condition, String message, LanguageDefinition languageDefinition) {
        Check.checkAndLog(condition, "language=" + languageDefinition.getName3() + ';' + message, false);
    }

    /**
     * Comment, string, plain-text and code tokens longer than one character are split into
     * character-class runs. Blanks inside strings keep the string kind, so isIgnoredWhitespace
     * never accepts them, while blanks elsewhere become WHITESPACE. Other kinds and
     * single-character tokens are added as they are.
     */
    static void addToken(@NotNull TextToken token, @NotNull String line, @NotNull List<TextToken> result) {
        final HighlightKind type = token.type();
        if (type == HighlightKind.COMMENT || type == HighlightKind.COMMENT_CONTENT
            || type == HighlightKind.STRING || type == HighlightKind.STRING_CONTENT
            || type == HighlightKind.PLAIN_TEXT || type == HighlightKind.CODE) {
            final HighlightKind fallbackKind = type == HighlightKind.STRING || type == HighlightKind.STRING_CONTENT
                ? type
                : HighlightKind.WHITESPACE;

            final int start = token.start();
            final int end = token.end();
            if (end - start > 1) {
                splitTokenByChars(start, end, type, fallbackKind, line, result);
                return;
            }
        }

        result.add(token);
    }

    private DiffInput(@NotNull TextLines lines, @NotNull TextToken[][] lineTokens) {
        Check.assertTrue(lines.getLineCount() == lineTokens.length);
        this.lines = lines;
        this.lineTokens = lineTokens;
    }

    /**
     * Returns the line's tokens minus the whitespace tokens that EolChecker.hasContent reports as
     * having no content in the line.
     */
    public List<TextToken> getSignificantTokens(int index) {
        final String line = lines.getLine(index);
        return Arrays.stream(lineTokens[index])
            .filter(token -> !isIgnoredWhitespace(token, line))
            .collect(Collectors.toList());
    }

    public int getLineCount() {
        return lineTokens.length;
    }

    /**
     * Takes a half-open range of lines; the token arrays are sliced with the same bounds so the
     * count invariant holds.
     */
    public DiffInput subRange(int fromIncluding, int toExcluding) {
        final TextLines subLines = lines.subLines(fromIncluding, toExcluding);
        final TextToken[][] subLineTokens = Arrays.copyOfRange(lineTokens, fromIncluding, toExcluding);
        return new DiffInput(subLines, subLineTokens);
    }

    /**
     * Returns null when the total token count exceeds innerlineMaxTokens. Otherwise starts are
     * absolute offsets into the joined text: lines "a b\n" and "c", tokenized as a, blank, b, line
     * break and c, give text "a b\nc" with starts 0, 1, 2, 3, 4. ignoredIndexes holds the
     * positions in that sequence of the tokens isIgnoredWhitespace accepts.
     */
    @Nullable
    public Pair toDiffInput() {
        final StringBuilder sb = new StringBuilder();

        // total number of tokens, used to size the lists and to enforce the configured limit
        int estimatedCapacity = 0;
        for (final TextToken[] tokens : lineTokens) {
            estimatedCapacity += tokens.length;
        }

        if (estimatedCapacity > innerlineMaxTokens) return null;

        final IntList starts = new IntList(estimatedCapacity);
        final IntList ignoredIndexes = new IntList(estimatedCapacity);

        int index = 0;
        int offset = 0;
        int lastEnd = 0;
        for (int lineIndex = 0; lineIndex < lineTokens.length; lineIndex++) {
            final TextToken[] lineTokens = this.lineTokens[lineIndex];

            final String line = lines.getLine(lineIndex);

            if (lineTokens.length == 0) {
                // We can have only one empty line in the DiffInput, which can be only the last one.
                Check.assertTrue(line.isEmpty());
                Check.assertTrue(lineIndex == this.lineTokens.length - 1);
                break;
            }

            sb.append(line);

            for (TextToken token : lineTokens) {
                final int start = offset + token.start();

                // Tokens must be contiguous across the whole text: each one starts exactly where
                // the previous one ended, including across line boundaries.
                Check.assertTrue(start == lastEnd);

                starts.add(start);
                lastEnd = offset + token.end();

                if (isIgnoredWhitespace(token, line)) {
                    ignoredIndexes.add(index);
                }

                index++;
            }

            offset += line.length();

            // just a sanity instant fail check that there is no extra '\n' at the end added.
            Check.assertTrue(offset == lastEnd);
        }

        final TokenSequence tokenSequence = new TokenSequence(sb.toString(), starts.toArray(), null);

        return new Pair(tokenSequence, ignoredIndexes.toArray());
    }

    private static boolean isIgnoredWhitespace(TextToken token, String line) {
        return token.type() == HighlightKind.WHITESPACE && !EolChecker.hasContent(line, token.start(), token.end());
    }

    /**
     * Cuts [from, to) into runs of one character class. Letters and digits form runs, each '.' or
     * blank character is its own token, and consecutive line-break characters stay together. For
     * "ab12 c." this gives "ab", "12", " ", "c", "."; blank and line-break runs get fallbackType,
     * the rest get type. The range must be non-empty, since the first character is read
     * unconditionally.
     */
    private static void splitTokenByChars(int from, int to, HighlightKind type, HighlightKind fallbackType, @NotNull String line, @NotNull List<TextToken> result) {
        char lastChar = classifyChar(line.charAt(from));
        int index = from + 1;
        int startTokenAt = from;

        while (index < to) {
            final char currentChar = classifyChar(line.charAt(index));
            if (currentChar == '.' || currentChar == ' ' || currentChar != lastChar) {
                result.add(newCharToken(startTokenAt, index, lastChar, type, fallbackType));
                startTokenAt = index;
                lastChar = currentChar;
            }
            index++;
        }

        if (startTokenAt < to) {
            result.add(newCharToken(startTokenAt, to, lastChar, type, fallbackType));
        }
    }

    @NotNull
    private static TextToken newCharToken(int start, int end, char ch, HighlightKind type, HighlightKind fallbackType) {
        final HighlightKind resultType = ch == ' ' || ch == '\n' ? fallbackType : type;
        return new TextToken(start, end, resultType);
    }

    // Character class: ' ' blank, '\n' line break, '0' digit, 'L' letter, '.' anything else
    private static char classifyChar(char ch) {
        if (" \t".indexOf(ch) >= 0) {
            return ' ';
        }

        if ("\r\n".indexOf(ch) >= 0) {
            return '\n';
        }

        if (Character.isDigit(ch)) {
            return '0';
        }

        if (Character.isLetter(ch)) {
            return 'L';
        }

        return '.';
    }

    /**
     * Checks every character of [from, to) separately, so a gap holding several non-whitespace
     * characters is reported once per character.
     */
    private static void checkWhitespaceOnly(int from, int to, @NotNull String line, @NotNull LanguageDefinition languageDefinition) {
        for (int i = from; i < to; i++) {
            checkPrecondition(" \t\r\n".indexOf(line.charAt(i)) >= 0, "checkContainsOnlyWhitespace.3", languageDefinition);
        }
    }
}
