/*
 * Ranks two candidate placements of a diff block against the same neighbours, for use by the block
 * filter. isBetter returns true when the first candidate leaves fewer equal line pairs on the
 * diagonals next to it. On a tie, it returns true when the second candidate's significant-line
 * count is below the first's, and otherwise it defers to FALLBACK.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class DiffCandidateComparator implements Heuristics {
    
    /**
     * The sequence whose line equality and significance every count here is based on.
     */
    private final TextDiff sequences;

    protected DiffCandidateComparator(TextDiff sequences) {
        this.sequences = sequences;
    }

    @Override
    public boolean isBetter(@NotNull DiffBlock first,
                            @NotNull DiffBlock second,
                            DiffBlock prev,
                            DiffBlock next) {
        // let's check if it separates identical lines from different ones
        int valueA = countMatches(first, prev, next);
        // Both candidates are scored against the same prev and next, so only the candidates' own
        // bounds change the scores.
        int valueB = countMatches(second, prev, next);
        if (valueA < valueB)
            return true;
        else if (valueA > valueB)
            return false;
        else {
            // let's check if it contains any insignificant lines
            int sigB = countSignificantLines(second.getStart1(), second.getEnd1(), true)
                + countSignificantLines(second.getStart2(), second.getEnd2(), false);
            int sigA = countSignificantLines(first.getStart1(), first.getEnd1(), true)
                + countSignificantLines(first.getStart2(), first.getEnd2(), false);
            if (sigB < sigA)
                return true;
            else if (sigB > sigA)
                return false;
            else {
                // fall back to the default comparison
                return FALLBACK.isBetter(first, second, prev, next);
            }
        }
    }

    private int countMatches(DiffBlock block, DiffBlock prev, DiffBlock next) {
        return countDiagonalMatches(
            prev != null ? prev.getEnd1() + 1 : 0,
            block.getStart1() - 1,
            prev != null ? prev.getEnd2() + 1 : 0,
            block.getStart2() - 1)
        + countDiagonalMatches(
            block.getEnd1() + 1,
            next != null ? next.getStart1() - 1 : sequences.getLeftLineCount() - 1,
            block.getEnd2() + 1,
            next != null ? next.getStart2() - 1 : sequences.getRightLineCount() - 1);
    }

    private int countDiagonalMatches(int rangeStartA, int rangeEndA, int rangeStartB, int rangeEndB) {
        int length = rangeEndA - rangeStartA + 1;
        // Both stretches must have the same length. A length of zero gives a count of 0.
        Check.assertTrue(length == rangeEndB - rangeStartB + 1);
        int result = 0;
        for (int i = 0; i < length; i++)
            result += sequences.linesEqual(rangeStartA + i, rangeStartB + i) ? 1 : 0;
        return result;
    }

    private int countSignificantLines(int rangeStart, int rangeEnd, boolean which) {
        while (rangeStart <= rangeEnd && (which ? sequences.isSignificantLeft(rangeStart) : sequences.isSignificantRight(rangeStart)))
            rangeStart++;
        while (rangeStart <= rangeEnd && (which ? sequences.isSignificantLeft(rangeEnd) : sequences.isSignificantRight(rangeEnd)))
            rangeEnd--;
        int result = 0;
        for (int i = rangeStart; i <= rangeEnd; i++) {
            int value = which ? sequences.isSignificantLeft(i) ? 1 : 0
                : sequences.isSignificantRight(i) ? 1 : 0;
            result += value;
        }
        return result;
    }
}
