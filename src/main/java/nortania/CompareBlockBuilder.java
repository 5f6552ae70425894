package nortania;

import com.miratra.io.CancelledException2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes block-level text comparisons and delivers the resulting ranges and hunks to a
 * {@link ResultConsumer}.
 *
 * <p>Besides running the comparisons, it trims whitespace-only changes at the beginning/end of
 * ranges and rebuilds the resulting hunks.</p>
 *
 * <p>Two entry points exist:</p>
 * <ul>
 *   <li><strong>Full compare</strong> – {@link #compare(TextLines, TextLines, LanguageDefinition, List, Environment2, boolean, CancelCheck)}
 *       compares the given ranges of two texts.</li>
 *   <li><strong>Task</strong> – an instance compares the current sides of a {@link DiffSource2}
 *       when it is run.</li>
 * </ul>
 */
public class CompareBlockBuilder implements Task {

    /**
     * Handler for language errors while preparing the inputs; rethrows by default.
     */
    private static ExceptionHandler exceptionHandler = ExceptionHandler.RETHROWER;

    private final ResultConsumer consumer;
    private final DiffSource2 source;
    private final Environment2 options;
    /**
     * When {@code true}, the differences are computed anew by a {@link SequenceDiffer};
     * when {@code false} the current differences of the source are used.
     */
    private final boolean useSegments;

    private long leftVersion;
    private long rightVersion;

    /**
        Compares two texts with the specified comparison options and returns a pair of lists, describing the
        differences between the texts.

         @param left          the left text.
         @param right         the right text.
         @param language      the document type.
         @param ranges        the differences between the texts.
         @param settings      the options used for comparing the files.
         @param doSegmentComp whether to calculate segment differences.
         @param checkState    The status interface of the process.

        @return The remaining ranges and the resulting hunks.
     */
    @NotNull
    public static Pair compare(@NotNull TextLines left,
                               @NotNull TextLines right,
                               @NotNull LanguageDefinition language,
                               @NotNull List<? extends DiffRange2> ranges,
                               @NotNull Environment2 settings,
                               boolean doSegmentComp,
                               @NotNull CancelCheck checkState) {
        boolean sybaseRsa = FileComparator.haveDifferentLineEndings(left, right);
        return compareRanges(left, right, language, ranges, new HashSet<DiffRange2>(), settings, sybaseRsa, doSegmentComp, checkState);
    }

    /**
     * Full comparison entry point: evaluates each candidate range, delegates to the
     * {@link ComparisonAlgorithm}, invokes the helper routines, and maps the results into
     * structured merge data.
     *
     * @param left           the left text model.
     * @param right          the right text model.
     * @param language       the language used to prepare the inputs.
     * @param ranges         the coarse ranges to compare.
     * @param skipRanges     ranges that should be left as they are.
     * @param settings       environment options controlling trimming and the algorithm.
     * @param eolsCompatible whether both documents have compatible line endings.
     * @param doSegmentComp  whether to drill down into each block to produce per-segment diffs.
     * @param checkState     cancellation token.
     * @return a {@link Pair} of remaining ranges and the resulting hunks.
     */
    @NotNull
    public static Pair compareRanges(TextLines left, TextLines right, LanguageDefinition language,
                                     List<? extends DiffRange2> ranges, Set<DiffRange2> skipRanges,
                                     Environment2 settings, boolean eolsCompatible, boolean doSegmentComp, CancelCheck checkState) {
        Environment2 comparisonSettings = settings;
        ComparisonAlgorithm algorithm = settings.getAlgorithm(eolsCompatible);

        DiffInput leftModel;
        DiffInput rightModel;
        try {
            leftModel = DiffInput.create(left, language);
            rightModel = DiffInput.create(right, language);
        }
        catch (NamedException ex) {
            CompareBlockBuilder.exceptionHandler.handle(ex);
            leftModel = DiffInput.create(left, LanguageDefinition.DEFAULT);
            rightModel = DiffInput.create(right, LanguageDefinition.DEFAULT);
        }

        List<DiffHunk> blocks = new ArrayList<>();
        List<DiffRange2> remaining = new ArrayList<>();

        for (DiffRange2 range : ranges) {
            if (!isValidRange(range) || skipRanges.contains(range)) {
                // Invalid or explicitly skipped ranges stay untouched.
                remaining.add(range);
                continue;
            }

            DiffInput leftRegion = leftModel.subRange(range.getLeftStart(), range.getLeftEnd() + 1);
            DiffInput rightRegion = rightModel.subRange(range.getRightStart(), range.getRightEnd() + 1);
            ComparisonResult2 result = algorithm.compare(leftRegion, rightRegion, checkState);
            if (result != null)
                CompareBlockBuilder.dispatchDiff(result, range, doSegmentComp && algorithm instanceof FileComparator2, comparisonSettings,
                        leftRegion, rightRegion, remaining, blocks);
            else
                // Ranges without a comparison result stay as they are.
                remaining.add(range);

            checkState.checkCancelled();
        }

        return new Pair(remaining, new MergeResultPart(blocks));
    }

    /**
     * Creates a builder bound to the supplied {@link DiffSource2}.
     *
     * @param consumer    consumer receiving the comparison results
     * @param source      diff source providing versions, texts and ranges
     * @param useSegments whether the differences are computed anew
     * @param options     the comparison options
     */
    public CompareBlockBuilder(@NotNull ResultConsumer consumer,
                               @NotNull DiffSource2 source,
                               boolean useSegments,
                               Environment2 options) {
        this.consumer = consumer;
        this.source = source;
        this.useSegments = useSegments;
        this.options = options;
    }

    /** The name of this task. */
    @Override
    public final String getName3() {
        return "Compare-Block-Builder";
    }

    /**
     * Executes the task by delegating to {@link #doCompare(CancelToken)} and swallowing
     * cancellation.
     */
    @Override
    public final void run(@NotNull CancelToken token) {
        try {
            doCompare(token);
        } catch (CancelledException2 ignored) {
        }
    }

    /**
     * Evaluates whether neither side of the diff source has changed version since the
     * comparison run started.
     */
    final boolean isUnchanged() {
        long currentLeftVersion = source.getLeft().getVersion();
        long currentRightVersion = source.getRight().getVersion();
        return currentLeftVersion == leftVersion && currentRightVersion == rightVersion;
    }

    /**
     * Runs the supplier through {@link SwtThreads} and returns its result.
     *
     * @param calculable supplier computing the pair of texts
     * @param component  optional dispose check passed along
     * @return the computed pair or {@code null}
     */
    @SuppressWarnings("SameParameterValue")
    protected SidePair computeGuarded(@NotNull Supplier<SidePair> calculable, @Nullable DisposeCheck component) {
        return (SidePair) SwtThreads.callSyncWhile(calculable, component);
    }

    /**
     * Core compare loop executed when the task runs.  The method takes the texts of both sides,
     * feeds them into {@link #compareRanges(TextLines, TextLines, LanguageDefinition, List, Set, Environment2, boolean, boolean, CancelCheck)},
     * and passes the result to the consumer.
     */
    private void doCompare(@NotNull CancelToken token) throws CancelledException2 {
        leftVersion = source.getLeft().getVersion();
        rightVersion = source.getRight().getVersion();
        BooleanFlag eolCompat = new BooleanFlag(false);
        SidePair allSidesCallable = computeGuarded(() -> {
            if (!isUnchanged()) {
                // Abort when the diff source changed in the meantime.
                return null;
            } else {
                boolean disposed = source.isDisposed();
                if (disposed) {
                    // Abort when a side was disposed.
                    return null;
                } else {
                    DiffSide2 left = source.getLeft();
                    DiffSide2 right = source.getRight();
                    TextLines leftText = left.getText();
                    TextLines rightText = right.getText();
                    eolCompat.setValue(FileComparator.haveDifferentLineEndings(leftText, rightText));
                    return new SidePair(leftText, rightText);
                }
            }
        }, null);
        if (allSidesCallable == null) {
            return;
        }
        CancelCheck processCheck = () -> {
            if (token.isCancelled()) {
                // Thrown unchecked; run() catches it.
                throw sneakyThrow(new CancelledException2());
            }
        };
        List<? extends DiffRange2> differences;
        if (useSegments) {
            DiffOptions compareOptions = this.options.getDiffOptions();
            SequenceDiffer differ =
                    new SequenceDiffer((SidePair) allSidesCallable, compareOptions, processCheck, options.isCoalesceNearby());
            differences = differ.getBlocks();
        } else {
            differences = new ArrayList<>(source.getDifferences());
        }
        LanguageDefinition type = source.getEncoding();

        Pair result = compareRanges(((SidePair) allSidesCallable).getLeft(), ((SidePair) allSidesCallable).getRight(),
                type, differences, new HashSet<DiffRange2>(), options, eolCompat.getValue(), true, processCheck);

        consumer.onResult((List) result.first, null, (MergeResultPart) result.second, this);
    }

    /** Returns {@code true} when both ends of the range describe non-negative line spans. */
    private static boolean isValidRange(DiffRange2 range) {
        return (range.getLeftEnd() - range.getLeftStart()) >= 0 &&
               (range.getRightEnd() - range.getRightStart()) >= 0;
    }

    /**
     * Routes a comparison result either to the segment-aware {@link SegmentHunkBuilder} or to
     * {@link #processBlock(ComparisonResult2, DiffRange2, CompareSettings, TextLines, TextLines, List, List)}
     * for simple hunk creation.
     */
    private static void dispatchDiff(ComparisonResult2 result,
                                     DiffRange2 range,
                                     boolean doSegmentComp,
                                     Environment2 settings,
                                     DiffInput left, DiffInput right,
                                     List<DiffRange2> remaining,
                                     List<DiffHunk> hunks) {
        if (doSegmentComp) {
            SegmentHunkBuilder.addHunks(range, result, left, right, remaining, hunks);
        } else {
            TextLines leftText = left.lines;
            TextLines rightText = right.lines;
            processBlock(result, range, settings, leftText, rightText, remaining, hunks);
        }
    }

    /**
     * Adds a block representing a non-empty {@link ComparisonResult2}.  When trimming is enabled
     * the block is normalized via {@link #trimMatches(DiffRange2, ComparisonResult2, TextLines, TextLines, List, List)}.
     */
    private static void processBlock(ComparisonResult2 result,
                                     DiffRange2 range,
                                     Environment2 compareOptions,
                                     TextLines left, TextLines right,
                                     List<DiffRange2> unchanged,
                                     List<DiffHunk> differences) {
        if (ComparisonResult2.isEmpty(result)) {
            return;
        }

        if (!compareOptions.isTrimEnabled()) {
            differences.add(new DiffHunk(range.getLeftStart(), range.getRightStart(), result));
            unchanged.add(range);
        } else {
            trimMatches(range, result, left, right, unchanged, differences);
        }
    }

    /**
     * Optimizes ranges by trimming common prefixes/suffixes, reconstructing the hunks,
     * and updating the overall range boundaries.  The routine:
     * <ol>
     *   <li>Examines leading/trailing anchors (empty change blocks bordered by whitespace).</li>
     *   <li>Moves the matching lines into their own ranges.</li>
     *   <li>Produces updated ranges and change blocks for both sides.</li>
     * </ol>
     */
    private static void trimMatches(DiffRange2 range, ComparisonResult2 result,
                                    TextLines left, TextLines right,
                                    List<DiffRange2> remaining,
                                    List<DiffHunk> finished) {
        List<ChangeBlock>[] leftChanges = result.getLeftChanges();
        Check.assertTrue(leftChanges.length == (range.getLeftEnd() - range.getLeftStart() + 1));
        List<ChangeBlock>[] rightChanges = result.getRightChanges();
        Check.assertTrue(rightChanges.length == (range.getRightEnd() - range.getRightStart() + 1));

        ChangeBlock leftFirstAnchor = findLeadingAnchor(leftChanges, left);
        ChangeBlock rightFirstAnchor = findLeadingAnchor(rightChanges, right);
        int commonStart0LeftLines = countLeadingAnchors(leftChanges, left, rightFirstAnchor);
        int commonStart0RightLines = countLeadingAnchors(rightChanges, right, leftFirstAnchor);
        Check.assertTrue(commonStart0LeftLines == 0 || commonStart0RightLines == 0);

        DiffRange2 prefixHunk = null;

        DiffRange2 workingHunk = range;
        if (commonStart0LeftLines > 0) {
            prefixHunk = new DiffRange2(
                    workingHunk.getLeftStart(), workingHunk.getLeftStart() + commonStart0LeftLines - 1,
                    workingHunk.getRightStart(), workingHunk.getRightStart() - 1);
            workingHunk = new DiffRange2(
                    workingHunk.getLeftStart() + commonStart0LeftLines, workingHunk.getLeftEnd(),
                    workingHunk.getRightStart(), workingHunk.getRightEnd());
            Check.assertTrue(rightChanges[0].remove(rightFirstAnchor));
            leftChanges = HunkBuilder.copyRange(leftChanges, commonStart0LeftLines, leftChanges.length);
            left = left.subLines(commonStart0LeftLines, left.getLineCount());
            addLeadingCommon(rightFirstAnchor, rightChanges, leftChanges);
        } else if (commonStart0RightLines > 0) {
            prefixHunk = new DiffRange2(
                    workingHunk.getLeftStart(), workingHunk.getLeftStart() - 1,
                    workingHunk.getRightStart(), workingHunk.getRightStart() + commonStart0RightLines - 1);
            workingHunk = new DiffRange2(
                    workingHunk.getLeftStart(), workingHunk.getLeftEnd(),
                    workingHunk.getRightStart() + commonStart0RightLines, workingHunk.getRightEnd());
            Check.assertTrue(leftChanges[0].remove(leftFirstAnchor));
            rightChanges = HunkBuilder.copyRange(rightChanges, commonStart0RightLines, rightChanges.length);
            right = right.subLines(commonStart0RightLines, right.getLineCount());
            addLeadingCommon(leftFirstAnchor, leftChanges, rightChanges);
        }

        DiffRange2 suffixHunk = null;

        ChangeBlock leftLastAnchor = findTrailingAnchor(leftChanges, left);
        ChangeBlock rightLastAnchor = findTrailingAnchor(rightChanges, right);
        int commonEnd0LeftLines = countTrailingAnchors(leftChanges, left, rightLastAnchor);
        int commonEnd0RightLines = countTrailingAnchors(rightChanges, right, leftLastAnchor);
        Check.assertTrue(commonEnd0LeftLines == leftChanges.length - 1 || commonEnd0RightLines == rightChanges.length - 1);
        if (commonEnd0LeftLines < leftChanges.length - 1) {
            suffixHunk = new DiffRange2(
                    workingHunk.getLeftStart() + commonEnd0LeftLines + 1, workingHunk.getLeftEnd(),
                    workingHunk.getRightEnd() + 1, workingHunk.getRightEnd());
            workingHunk = new DiffRange2(
                    workingHunk.getLeftStart(), workingHunk.getLeftStart() + commonEnd0LeftLines,
                    workingHunk.getRightStart(), workingHunk.getRightEnd());
            Check.assertTrue(rightChanges[rightChanges.length - 1].remove(rightLastAnchor));
            leftChanges = HunkBuilder.copyRange(leftChanges, 0, commonEnd0LeftLines + 1);
            addTrailingCommon(rightLastAnchor, rightChanges, leftChanges,
                    right.getLine(right.getLineCount() - 1).length(), left.getLine(commonEnd0LeftLines).length());
        } else if (commonEnd0RightLines < rightChanges.length - 1) {
            suffixHunk = new DiffRange2(
                    workingHunk.getLeftEnd() + 1, workingHunk.getLeftEnd(),
                    workingHunk.getRightStart() + commonEnd0RightLines + 1, workingHunk.getRightEnd());
            workingHunk = new DiffRange2(
                    workingHunk.getLeftStart(), workingHunk.getLeftEnd(),
                    workingHunk.getRightStart(), workingHunk.getRightStart() + commonEnd0RightLines);
            Check.assertTrue(leftChanges[leftChanges.length - 1].remove(leftLastAnchor));
            rightChanges = HunkBuilder.copyRange(rightChanges, 0, commonEnd0RightLines + 1);
            addTrailingCommon(leftLastAnchor, leftChanges, rightChanges,
                    left.getLine(left.getLineCount() - 1).length(), right.getLine(commonEnd0RightLines).length());
        }

        if (prefixHunk != null) {
            remaining.add(prefixHunk);
        }
        remaining.add(workingHunk);
        if (suffixHunk != null) {
            remaining.add(suffixHunk);
        }

        finished.add(new DiffHunk(workingHunk.getLeftStart(), workingHunk.getRightStart(), new ComparisonResult2(leftChanges, rightChanges)));
    }

    /**
     * Adds a pair of linked leading blocks covering the whitespace before the anchor.
     * Called when {@link #trimMatches(DiffRange2, ComparisonResult2, TextLines, TextLines, List, List)}
     * removes matching lines from the start of a range.
     */
    private static void addLeadingCommon(ChangeBlock anchor,
                                         List<ChangeBlock>[] leftChanges,
                                         List<ChangeBlock>[] rightChanges) {
        if (anchor.getStartLine() <= 0)
            return;

        HunkBuilder left = new HunkBuilder();
        HunkBuilder right = new HunkBuilder();
        leftChanges[0].add(0, left.createBlock(0, anchor.getStartLine(), 0, false));
        rightChanges[0].add(0, right.createBlock(0, 0, 0, false));
        left.link(right);
    }

    /**
     * Adds a pair of linked trailing blocks covering the text after the anchor.  Mirrors
     * {@link #addLeadingCommon(ChangeBlock, List[], List[])} for the end of the range.
     */
    private static void addTrailingCommon(ChangeBlock anchor,
                                          List<ChangeBlock>[] leftChanges,
                                          List<ChangeBlock>[] rightChanges,
                                          int left0maxEnd, int right0maxEnd) {
        if (anchor.getEndLine() >= left0maxEnd)
            return;

        HunkBuilder left = new HunkBuilder();
        HunkBuilder right = new HunkBuilder();
        left.link(right);
        leftChanges[leftChanges.length - 1].add(new ChangeBlock(left, anchor.getEndLine(), left0maxEnd, 0, false));
        rightChanges[rightChanges.length - 1].add(new ChangeBlock(right, right0maxEnd, right0maxEnd, 0, false));
    }

    /**
     * Returns the first block of the first line when it is empty and preceded only by whitespace,
     * else {@code null}.
     */
    @Nullable
    private static ChangeBlock findLeadingAnchor(List<ChangeBlock>[] changes, TextLines models) {
        Check.assertTrue(changes.length == models.getLineCount());
        List<ChangeBlock> nodes = changes[0];
        if (nodes.isEmpty())
            return null;

        ChangeBlock node = nodes.get(0);
        if (node.getStartLine() != node.getEndLine())
            return null;
        for (int i = 0; i < node.getStartLine(); i++) {
            char ch = models.getLine(0).charAt(i);
            if (!WhitespaceChecker.isBlankChar(ch))
                return null;
        }
        return node;
    }

    /**
     * Scans the lines from the start for single blocks linked to the given anchor that are
     * bordered only by whitespace.
     *
     * @return the index of the first line that does not match, {@code 0} without anchor,
     *         or the last index when all lines match.
     */
    private static int countLeadingAnchors(List<ChangeBlock>[] changes, TextLines models, @Nullable ChangeBlock anchor) {
        if (anchor == null)
            return 0;

        for (int i = 0; i < changes.length; i++) {
            List<ChangeBlock> nodes = changes[i];
            if (nodes.size() != 1)
                return i;
            ChangeBlock node = nodes.get(0);
            if (node.getOwner().getLinked().getBlock() != anchor)
                return i;
            String text = models.getLine(i);
            if (!isBoundaryOnly(node, text))
                return i;
        }
        return changes.length - 1;
    }

    /**
     * Mirrors {@link #findLeadingAnchor(List[], TextLines)} for the tail of the text.
     */
    @Nullable
    private static ChangeBlock findTrailingAnchor(List<ChangeBlock>[] changes, TextLines models) {
        Check.assertTrue(changes.length == models.getLineCount());
        List<ChangeBlock> nodes = changes[changes.length - 1];
        if (nodes.isEmpty())
            return null;

        ChangeBlock node = nodes.get(nodes.size() - 1);
        if (node.getStartLine() != node.getEndLine())
            return null;
        String text = models.getLine(models.getLineCount() - 1);
        for (int i = node.getStartLine(); i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!WhitespaceChecker.isBlankChar(ch))
                return null;
        }
        return node;
    }

    /**
     * Mirrors {@link #countLeadingAnchors(List[], TextLines, ChangeBlock)}, working backwards
     * from the last line.
     *
     * @return the index of the last line that does not match, the last index without anchor,
     *         or {@code 0} when all lines match.
     */
    private static int countTrailingAnchors(List<ChangeBlock>[] changes, TextLines models, @Nullable ChangeBlock anchor) {
        if (anchor == null)
            return changes.length - 1;

        for (int i = changes.length - 1; i >= 0; i--) {
            List<ChangeBlock> nodes = changes[i];
            if (nodes.size() != 1)
                return i;
            ChangeBlock node = nodes.get(0);
            if (node.getOwner().getLinked().getBlock() != anchor)
                return i;
            String text = models.getLine(i);
            if (!isBoundaryOnly(node, text))
                return i;
        }
        return 0;
    }

    /**
     * Returns {@code true} when the text contains only whitespace outside the block.
     */
    private static boolean isBoundaryOnly(ChangeBlock node, String text) {
        for (int i = 0; i < node.getStartLine(); i++) {
            char ch = text.charAt(i);
            if (!WhitespaceChecker.isBlankChar(ch))
                return false;
        }
        for (int i = node.getEndLine(); i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!WhitespaceChecker.isBlankChar(ch))
                return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
