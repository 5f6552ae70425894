/*
 * Bundles the per-line arrays behind one comparison view, together with their line count and an
 * optional RangeTable. The constructor rejects a null tokens, lines or lineData array with
 * IllegalArgumentException. It then asserts that primaryMap, lines and lineData each have as many
 * entries as tokens. compactMap, secondaryMap and rangeIndex may be null, and the offset arrays
 * are not checked.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CompactTextData {

    final LineKind[] tokens;
    final int[] leftOffsets;
    final int[] rightOffsets;
    final int[] primaryMap;
    final String[] lines;
    final Object[] lineData;
    final int[] compactMap;
    final int[] secondaryMap;
    final RangeTable rangeIndex;
    final int count;

    public CompactTextData(int count, @NotNull LineKind[] tokens, int[] primaryMap, int[] rightOffsets, int[] leftOffsets, @NotNull String[] lines, @NotNull Object[] lineData, @Nullable int[] compactMap, @Nullable int[] secondaryMap, @Nullable RangeTable rangeIndex) {
        if (tokens == null) {
            $$$reportNull$$$0(0);
        }

        if (lines == null) {
            $$$reportNull$$$0(1);
        }

        if (lineData == null) {
            $$$reportNull$$$0(2);
        }

        int tokenCount = tokens.length;
        // count must equal the line total, or be one less when the extra last line is empty; for
        // example, three tokens with lines ending in "" allow count 2. lines[count] is only read
        // in that second case, so it stays in bounds.
        Check.assertTrue(count == tokenCount || count == tokenCount - 1 && "".equals(lines[count]));
        Check.assertTrue(primaryMap.length == tokenCount);
        Check.assertTrue(lines.length == tokenCount);
        Check.assertTrue(lineData.length == tokenCount);
        // Arrays are kept as passed, not copied, so later changes by the caller show through.
        this.tokens = tokens;
        this.primaryMap = primaryMap;
        this.rightOffsets = rightOffsets;
        this.leftOffsets = leftOffsets;
        this.count = count;
        this.lines = lines;
        this.lineData = lineData;
        this.compactMap = compactMap;
        this.secondaryMap = secondaryMap;
        this.rangeIndex = rangeIndex;
    }

    /**
     * Maps the check index to the argument position in the message: 1 gives 5, 2 gives 6, and
     * anything else gives 1.
     */
    private static void $$$reportNull$$$0(int parameterIndex) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", parameterIndex == 1 ? "5" : (parameterIndex == 2 ? "6" : "1")));
    }
}
