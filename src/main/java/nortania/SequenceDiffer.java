/*
 * Computes the matching blocks between two documents in several passes. computeBlocks runs an LCS
 * search over a sequence built with all four comparison options on, then filters the result with
 * the default heuristics combined with DiffCandidateComparator. It then fills the gaps between
 * blocks with line differences, filters again against a sequence built with the caller's options,
 * and, when refine is set, merges blocks separated only by blank lines. getBlocks converts the
 * outcome into DiffRange2 ranges.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SequenceDiffer {

    private static final Logger log = Log2.getLogger("sc.compare.sequence");
    private final DocumentDiffer source;
    private final DiffOptions options;
    private final CancelCheck heuristic;
    /**
     * The public constructor always passes true, so computeBlocks caps the first LCS search.
     */
    private final boolean limitSearch;
    /**
     * When true, blocks separated only by blank lines are merged as the last step.
     */
    private final boolean refine;

    @NotNull
    public static List toBlocks(List<DiffBlock> result) {
        List<DiffRange2> list = new ArrayList<>();
        for (DiffBlock block : result) {
            int start1 = block.getStart1();
            int end1 = block.getEnd1();
            int start2 = block.getStart2();
            int end2 = block.getEnd2();
            list.add(new DiffRange2(start1, end1, start2, end2));
        }
        return list;
    }

    public SequenceDiffer(@NotNull DocumentDiffer source, @NotNull DiffOptions options,
                          @NotNull CancelCheck heuristic, boolean refine) {
        this(source, options, heuristic, true, refine);
    }

    private SequenceDiffer(@NotNull DocumentDiffer source,
                           @NotNull DiffOptions options,
                           @NotNull CancelCheck heuristic,
                           boolean limitSearch,
                           boolean refine) {
        this.source = source;
        this.options = options;
        this.heuristic = heuristic;
        this.limitSearch = limitSearch;
        this.refine = refine;
    }

    @NotNull
    public List getBlocks() {
        final List<DiffBlock> result = computeBlocks();
        return toBlocks(result);
    }

    @NotNull
    public List computeBlocks() {
        log.debug("Starting building blocks");

        // Compare with all options enabled first.
        TextDiff initial = source.createSequence(new DiffOptions(true, true, true, true));
        // Limit search for the first iteration.
        final int maxIterations = limitSearch
                ? Math.max(256, (int)Math.pow(initial.getLeftSize() + initial.getRightSize(), 0.4))
                : Integer.MAX_VALUE;
        final LcsOptions finderParams = new LcsOptions(true);
        final List<DiffBlock> result1 =
            LcsSolver.solve(initial, initial, finderParams, CancelChecks.wrap(heuristic), maxIterations);
        log.debug("Blocks built");

        // Create main thorough block filter
        final Heuristics filterParams = Heuristics.combine(Heuristics.DEFAULT, new DiffCandidateComparator(initial));
        // The filter's comparator is bound to the all-options sequence, and the same filter object
        // is reused in the second pass, so candidate ranking there still uses that sequence.
        final List<DiffBlock> result2 = new BlockFilter(initial, filterParams, heuristic).refine(result1);
        // fill gaps between found blocks
        final List<DiffBlock> result3 = DiffBlockUtils.fillGaps(result2, source.getLeft(), source.getRight(), options);
        // repeat first step with actual options
        TextDiff result4 = source.createSequence(options);
        final List<DiffBlock> result5 = new BlockFilter(result4, filterParams, heuristic).refine(result3);

        final List<DiffBlock> result;
        // merge blocks separated only by blank lines
        if (refine) {
            result = mergeAdjacent(result5, source.getLeft(), source.getRight());
        } else
            result = result5;

        log.debug("Blocks refined");
        return result;
    }

    private static List mergeAdjacent(List<DiffBlock> blocks, TextLines left, TextLines right) {
        final List<DiffBlock> result = new ArrayList<>();
        for (DiffBlock block : blocks) {
            if (result.isEmpty())
                result.add(block);
            else {
                DiffBlock prev = result.get(result.size() - 1);
                boolean separator = false;
                for (int i = prev.getEnd1() + 1; i < block.getStart1(); i++) {
                    if (!left.getLine(i).trim().isEmpty()) {
                        separator = true;
                        break;
                    }
                }
                for (int i = prev.getEnd2() + 1; i < block.getStart2(); i++) {
                    if (!right.getLine(i).trim().isEmpty()) {
                        separator = true;
                        break;
                    }
                }
                if (separator)
                    result.add(block);
                else {
                    result.remove(result.size() - 1);
                    result.add(new DiffBlock(prev.getTag(),
                        prev.getStart1(), block.getEnd1(),
                        prev.getStart2(), block.getEnd2()));
                }
            }
        }
        return result;
    }
}
