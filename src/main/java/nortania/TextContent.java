/*
 * Implements DiffModel over one text's lines. Each view line has its text, a LineKind, a data
 * value and an entry in lineToIndex holding a compact index into the shared MergeDiff, or a
 * negative value when there is none. Token children, detail blocks and left or right line numbers
 * are fetched from that store through the compact index. The constructor asserts the shape of the
 * line texts, then keeps the arrays as passed.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextContent implements DiffModel {

    private final LineKind[] tokens;
    private final Object[] lineData;
    private final String[] lines;
    private final int[] lineToIndex;
    /**
     * Passed to lineStore.tokensAt and set from the constructor's side argument.
     */
    private final boolean trailingNewline;
    @NotNull
    private final MergeDiff lineStore;

    public TextContent(LineKind[] tokens, int[] compactToDataIndex, String[] lines, Object[] lineData, @NotNull MergeDiff lineStore, boolean side) {
        if (lineStore == null) {
            $$$reportNull$$$0(0);
        }

        checkLines(lines);
        this.tokens = tokens;
        this.lineToIndex = compactToDataIndex;
        this.lines = lines;
        this.lineData = lineData;
        this.lineStore = lineStore;
        trailingNewline = side;
    }

    @Override
    @NotNull
    public final String getTitle() {
        // Joins all lines, separators included, into the full text; an empty array gives an empty
        // string.
        StringBuilder buffer = new StringBuilder();
        String[] allLines = lines;
        int count = allLines.length;

        for (int i = 0; i < count; ++i) {
            String line = allLines[i];
            buffer.append(line);
        }

        String title = buffer.toString();
        if (title == null) {
            $$$reportNull$$$0(1);
        }

        return title;
    }

    @Override
    public final int getSize() {
        // Counts the lines array; tokens and lineData are not checked against this count here.
        return lines.length;
    }

    @Override
    public final LineKind getEntry(int index) {
        return tokens[index];
    }

    @Override
    public final String getEntryText(int index) {
        return lines[index];
    }

    @Override
    public final Object getEntryValue(int index) {
        return lineData[index];
    }

    @Override
    @Nullable
    public final TokenType[] getEntryChildren(int index) {
        int compactIndex = lineToIndex[index];
        // A negative compact index means the line has no store entry, so null is returned.
        return compactIndex >= 0 ? lineStore.tokensAt(compactIndex, trailingNewline) : null;
    }

    @Override
    @Nullable
    public final List getEntryDetails(int index) {
        // Unlike getEntryChildren, an index past the map throws NamedException naming both values,
        // for example line=7;compactToDataIndex.length=7.
        if (index >= lineToIndex.length) {
            throw new NamedException("line=" + index + ";compactToDataIndex.length=" + lineToIndex.length);
        } else {
            int compactIndex = lineToIndex[index];
            return compactIndex >= 0 ? lineStore.blockAt(compactIndex) : null;
        }
    }

    public final int getLeftIndex(int lineIndex) {
        int compactIndex = toCompactIndex(lineIndex);
        return compactIndex >= 0 ? lineStore.lineNumber(compactIndex, Side.LEFT) : -1;
    }

    public final int getRightIndex(int lineIndex) {
        int compactIndex = toCompactIndex(lineIndex);
        return compactIndex >= 0 ? lineStore.lineNumber(compactIndex, Side.RIGHT) : -1;
    }

    private int toCompactIndex(int line) {
        // Out-of-range lines, negative ones included, map to -1 instead of throwing, so the
        // line-number getters return -1 for them.
        return line >= 0 && line < lineToIndex.length ? lineToIndex[line] : -1;
    }

    // Asserts that every line but the last ends with a line separator and contains no other line breaks.
    private static void checkLines(String[] lines) {
        int count = lines.length;
        boolean lastEndedWithCR = false;

        for (int lineIndex = 0; lineIndex < count; ++lineIndex) {
            String line = lines[lineIndex];

            int contentLength = line.length();
            // Strips one trailing \n and then one \r, so \r\n, \n and \r endings are all
            // recognised.
            if (contentLength >= 1 && line.charAt(contentLength - 1) == '\n') {
                --contentLength;
            }

            if (contentLength >= 1 && line.charAt(contentLength - 1) == '\r') {
                --contentLength;
            }

            // No separator was found, which only the last line may have; for example, ["a\n", "b"]
            // passes but ["a", "b\n"] fails.
            if (contentLength == line.length()) {
                Check.assertTrue(lineIndex == count - 1);
            } else {
                // A line starting with \n right after one ending in \r would split a \r\n pair
                // across two lines.
                if (line.charAt(0) == '\n') {
                    Check.assertTrue(!lastEndedWithCR);
                }

                // Remembered for the next line's check.
                lastEndedWithCR = line.charAt(line.length() - 1) == '\r';

                for (int i = 0; i < contentLength; ++i) {
                    char c = line.charAt(i);
                    Check.assertTrue(c != '\r' && c != '\n');
                }
            }
        }

    }

    /**
     * Index 1 is the getTitle return check and throws IllegalStateException; all other indexes
     * name argument 4.
     */
    private static void $$$reportNull$$$0(int parameterIndex) {
        String method;
        int count;

        if (parameterIndex != 1) {
            method = "Argument %s for @NotNull parameter must not be null";
            count = 1;
        } else {
            method = "@NotNull method must not return null";
            count = 0;
        }

        Object[] arguments = new Object[count];

        if (parameterIndex != 1) {
            arguments[0] = "4";
        }

        String message = String.format(method, arguments);

        if (parameterIndex == 1) {
            throw new IllegalStateException(message);
        } else {
            throw new IllegalArgumentException(message);
        }
    }
}
