/*
 * Fills the unmatched stretches between, and after, an ordered list of diff blocks with blocks of
 * line-by-line differences. fillGaps walks the blocks in order and, for each gap, calls
 * findDifferenceBlocks, which pairs left and right lines along a diagonal and groups consecutive
 * differing pairs into "different" blocks. The returned list keeps the original blocks and inserts
 * the new ones in position.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class DiffBlockUtils {

    @NotNull
    public static List fillGaps(@NotNull List<DiffBlock> blocks,
                                @NotNull TextLines left,
                                @NotNull TextLines right,
                                @NotNull DiffOptions options) {
        int prevA = -1;
        int prevB = -1;
        final List<DiffBlock> result = new ArrayList<>();
        for (DiffBlock block : blocks) {
            int currentA = block.getStart1();
            int currentB = block.getStart2();
            // A gap exists when lines lie between the previous block's end and this block's start.
            // For example, previous ends (4,6) and this starts (8,10), so the gap is left 5..7
            // against right 7..9. The right side must have a gap as well, and findDifferenceBlocks
            // asserts that both gaps have equal length.
            if (prevA + 1 < currentA) {
                Check.assertTrue(prevB + 1 < currentB);

                List<DiffBlock> subResult = findDifferenceBlocks(left, prevA + 1, currentA - 1, right, prevB + 1, currentB - 1, options);
                result.addAll(subResult);
            }
            result.add(block);
            prevA = block.getEnd1();
            prevB = block.getEnd2();
        }

        // When the left side is covered up to its last line, the result is returned as is;
        // otherwise the trailing stretch on both sides is compared. With no blocks at all, this
        // compares the two whole documents.
        if (prevA >= left.getLineCount() - 1) {
            return result;
        }

        Check.assertTrue(prevB < right.getLineCount() - 1);
        List<DiffBlock> subResult = findDifferenceBlocks(left, prevA + 1, left.getLineCount() - 1, right, prevB + 1, right.getLineCount() - 1, options);
        result.addAll(subResult);
        return result;
    }

    private static boolean isDifferentLine(@NotNull TextLines left, int startA,
                                           @NotNull TextLines right, int startB,
                                           @NotNull DiffOptions options) {
        // Indexes outside either document count as not different.
        if (startA >= 0 && startB >= 0
                && startA < left.getLineCount() && startB < right.getLineCount()) {
            String lineA = left.getLine(startA);
            String lineB = right.getLine(startB);

            // Lines are compared through DiffOptions' normalised equality rather than exact string
            // equality.
            return !options.equalsNormalized(lineA, lineB);
        }

        return false;
    }

    @NotNull
    private static List findDifferenceBlocks(@NotNull TextLines left,
                                             int startA,
                                             int endA,
                                             @NotNull TextLines right,
                                             int startB,
                                             int endB,
                                             @NotNull DiffOptions options) {
        // The two ranges must have the same length because lines are paired one to one along the
        // diagonal.
        Check.assertTrue(endA - startA == endB - startB);
        final List<DiffBlock> result = new ArrayList<>();
        int currentStart = -1;
        int currentEnd = -1;
        // currEx indexes the left document and currInc the right one, and they advance together.
        for (int currEx = startA, currInc = startB; currEx <= endA; currEx++, currInc++) {
            if (isDifferentLine(left, currEx, right, currInc, options)) {
                if (currentStart == -1)
                    currentStart = currEx;
                currentEnd = currEx;
            }
            // A run of differing lines closes at the first equal pair or at the end of the range.
            // For example, with ranges 10..14 and 20..24 where pairs 11 and 12 differ, the run
            // closes at currEx 13: startB1 = 23 - (13 - 11) = 21 and endB1 = 22, giving block
            // (11..12, 21..22).
            if (currEx >= endA || !isDifferentLine(left, currEx, right, currInc, options)) {
                if (currentStart != -1) {
                    int startB1 = currInc - (currEx - currentStart);
                    int endB1 = startB1 + currentEnd - currentStart;
                    if (currentStart <= currentEnd || startB1 <= endB1) {
                        result.add(new DiffBlock("different", currentStart, currentEnd, startB1, endB1));
                    }
                    // Only the start is reset; currentEnd is overwritten as soon as the next run
                    // starts.
                    currentStart = -1;
                }
            }
        }
        return result;
    }
}
