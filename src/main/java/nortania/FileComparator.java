/*
 * Computes a token-level comparison of two texts and turns it into per-line change blocks for each
 * side. compareContents tokenizes every line, joins the tokens, and runs an LCS solver over the
 * sequence that ComparisonPair builds from them. The resulting blocks then pass, in a fixed order,
 * through optional shifting, suppression of small identical islands, whitespace splitting,
 * merging, a change-level check, blank trimming, conversion from token indices to character
 * offsets, and common-end trimming. Each finished block becomes a linked pair of HunkBuilder
 * hunks, whose ChangeBlock items are stored in one list per source line. Null is returned when
 * tokenizing fails, when the solver is cancelled, or when neither side's change level is
 * acceptable; the instance holds only final settings.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.io.LineEndingType;
import com.miratra.io.LineSeparatorDetector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares two documents and creates changed blocks.
 *
 */
public final class FileComparator implements ComparisonAlgorithm {

    /**
     * Decides whether the two inputs disagree on line separators. MIXED on either side wins first,
     * so MIXED against UNKNOWN still gives true. UNKNOWN on either side then gives false, because
     * nothing can be compared. Example: CRLF against LF gives true, while CRLF against UNKNOWN
     * gives false.
     */
    public static boolean haveDifferentLineEndings(TextLines left_, TextLines right_) {
        LineEndingType leftType = detectLineEnding(left_);
        LineEndingType rightType = detectLineEnding(right_);

        if (leftType == LineEndingType.MIXED || rightType == LineEndingType.MIXED) {
            return true;
        }
        if (leftType == LineEndingType.UNKNOWN || rightType == LineEndingType.UNKNOWN) {
            return false;
        }

        return leftType != rightType;
    }

    /**
     * Walks the LCS blocks in order. For the matched lines before each block it emits whitespace
     * and canonical blocks, then emits the block itself converted from sequence-line indices to
     * token indices and split by splitWhitespaceBlock. The blocks must be sorted and
     * non-overlapping, and each matched gap must have the same line count on both sides, which
     * addUnchangedRuns asserts.
     */
    static List buildChanges(List<DiffBlock> blocks_, ComparisonPair diffPair_, boolean ignoreWhitespaces_, boolean trimBlocks_) {
        List result = new ArrayList();

        // These cursors mark the first token and line after the previous block; they all start at
        // zero so the first matched gap begins at the start of both texts.
        int leftFirstUntestedToken = 0;
        int rightFirstUntestedToken = 0;
        int leftFirstUntestedLine = 0;
        int rightFirstUntestedLine = 0;

        for (DiffBlock diffBlock : blocks_) {
            // Remove elements from the big identical blocks that
            // turn it into a diff block.
            int leftStartLine = diffBlock.getLeftStart();
            int rightStartLine = diffBlock.getRightStart();
            // toLeftToken and toRightToken map an element of the compared line sequence back to
            // its token index in the joined token sequence.
            int leftStartToken = diffPair_.toLeftToken(leftStartLine);
            int rightStartToken = diffPair_.toRightToken(rightStartLine);

            // Everything from the cursors up to the block start matched, so only whitespace
            // differences and canonical-but-unequal tokens are recorded there.
            addUnchangedRuns(
                leftFirstUntestedToken,
                leftFirstUntestedLine,
                leftStartLine,
                rightFirstUntestedToken,
                rightFirstUntestedLine,
                rightStartLine,
                diffPair_,
                trimBlocks_,
                result
            );

            int leftChangedEndLine = diffBlock.getLeftEnd();
            int rightChangedEndLine = diffBlock.getRightEnd();
            int leftChangedEndToken;
            int rightChangedEndToken;

            if (leftStartLine <= leftChangedEndLine) {
                leftChangedEndToken = diffPair_.toLeftToken(leftChangedEndLine);
            } else {
                leftChangedEndToken = leftStartToken - 1;
            }
            if (rightStartLine <= rightChangedEndLine) {
                rightChangedEndToken = diffPair_.toRightToken(rightChangedEndLine);
            } else {
                rightChangedEndToken = rightStartToken - 1;
            }

            // The block keeps its type but is re-expressed in token coordinates before splitting,
            // so every later stage works on token indices.
            List diffResult = splitWhitespaceBlock(
                new DiffBlock(diffBlock.getType(), leftStartToken, leftChangedEndToken, rightStartToken, rightChangedEndToken),
                diffPair_,
                ignoreWhitespaces_
            );
            result.addAll(diffResult);

            // The cursors move past the block on both sides, so the next gap starts right after it
            // even when one side of the block was empty.
            leftFirstUntestedToken = leftChangedEndToken + 1;
            rightFirstUntestedToken = rightChangedEndToken + 1;
            leftFirstUntestedLine = leftChangedEndLine + 1;
            rightFirstUntestedLine = rightChangedEndLine + 1;
        }

        // The trailing matched region runs up to the line counts, so tokens after the last block
        // also get their whitespace and canonical checks.
        addUnchangedRuns(
            leftFirstUntestedToken,
            leftFirstUntestedLine,
            diffPair_.getLeftLineCount(),
            rightFirstUntestedToken,
            rightFirstUntestedLine,
            diffPair_.getRightLineCount(),
            diffPair_,
            trimBlocks_,
            result
        );
        return result;
    }

    /**
     * Read once at class initialization from a fresh Settings4 instance; it is not used by the
     * comparison itself.
     */
    static final int defaultThreshold = new Settings4().getThreshold();

    private static final Logger log = Log2.getLogger("sc.filecompare");

    private final Tokenizer tokenizer;
    private final boolean shiftBlocks;
    private final boolean trim;
    private final boolean eolsRelevant;
    /**
     * TrimMode.all makes blank tokens ignorable in the compared sequence; any mode other than none
     * also enables trimBlocks, and leading_and_trailing restricts that trimming.
     */
    private final TrimMode whitespaceMode;
    /**
     * A side whose changed/total token ratio over its relevant lines is below this value is rated
     * good.
     */
    private final double thresholdChange;
    /**
     * A side that fails the ratio but has fewer line breaks than this is rated
     * depends_on_counterpart instead of bad.
     */
    private final int thresholdMinLines;
    /**
     * Upper bound for identical lines in a neighbourhood: an island qualifies only when fewer
     * identical lines than this surround it.
     */
    private final int thresholdSmallIdenticalEqual;
    /**
     * Lower bound for changed lines in the neighbourhood: an island qualifies only when more
     * changed lines than this surround it.
     */
    private final int thresholdSmallIdenticalDifferent;
    /**
     * Number of lines on each side of a gap's midpoint that isSmallIdenticalIsland inspects; zero
     * turns the suppression off.
     */
    private final int smallIdenticalNeighbourhoodSize;

    /**
     * Create an instance
     * @param whitespaceMode_ how should whitespace-only differences be treated
     * @param tokenizer_ tokenizer for parsing content into individual chunks
     * @param shiftBlocks_ whether changed blocks should be shifted
     * @param trim_ denotes if changed block should be trimmed at start/end for common characters
     * @param eolsRelevant_ when trimming changed blocks, denotes whether the end-of-line characters are changed or not
     * @param thresholdChange_ change level threshold for the left/right file.
     * @param thresholdMinLines_ minimal number of line breaks below which a heavily changed side depends on its counterpart
     * @param thresholdSmallIdentical_1_absolute identical block thresholds - size of a small block
     * @param thresholdSmallIdentical_1_lessThan identical block thresholds - number of changes around a small block
     * @param smallIdenticalNeighbourhoodSize_ identical block thresholds - size of the neighbourhood
     */
    public FileComparator(Tokenizer tokenizer_, TrimMode whitespaceMode_, boolean shiftBlocks_, boolean trim_, boolean eolsRelevant_, double thresholdChange_,
                          int thresholdMinLines_, int thresholdSmallIdentical_1_absolute, int thresholdSmallIdentical_1_lessThan, int smallIdenticalNeighbourhoodSize_)
    {
        // The two small-identical thresholds are stored under different names: the "absolute"
        // argument becomes thresholdSmallIdenticalEqual and the "lessThan" argument becomes
        // thresholdSmallIdenticalDifferent.
        whitespaceMode = whitespaceMode_;
        tokenizer = tokenizer_;
        shiftBlocks = shiftBlocks_;
        trim = trim_;
        eolsRelevant = eolsRelevant_;
        thresholdChange = thresholdChange_;
        thresholdMinLines = thresholdMinLines_;
        thresholdSmallIdenticalEqual = thresholdSmallIdentical_1_absolute;
        thresholdSmallIdenticalDifferent = thresholdSmallIdentical_1_lessThan;
        smallIdenticalNeighbourhoodSize = smallIdenticalNeighbourhoodSize_;
    }

     // ===================================================
     // ComparisonAlgorithm interface

    @Override
    @Nullable
    public ComparisonResult2 compare(@NotNull DiffInput left_, @NotNull DiffInput right_, @NotNull CancelCheck cancelCheck) {
        // Only the line contents of the inputs are used; a null from compareContents is passed
        // straight through to the caller.
        ComparisonResult2 result = compareContents(
            left_.lines,
            right_.lines,
            cancelCheck);
        return result;
    }

    @Nullable
    private ComparisonResult2 compareContents(@NotNull TextLines left_, @NotNull TextLines right_, @NotNull CancelCheck cancelCheck_) {
        // Both sides go through the same tokenizer; either side returning null, for example when
        // the shared token limit is exceeded, makes the whole comparison null.
        TokenSequence tokensLeft = tokenize(tokenizer, left_);
        TokenSequence tokensRight = tokenize(tokenizer, right_);
        if (tokensLeft == null || tokensRight == null) {
            return null;
        }

        boolean ignoreAllWhitespaces = whitespaceMode == TrimMode.all;

        // The predicate returns true only for blank token ranges, and only in TrimMode.all. In any
        // other mode it is always false, so every token takes part in matching.
        ComparisonPair diffPair
            = new ComparisonPair(
            tokensLeft,
            tokensRight,
            (seq_, index_, start_, end_, tokens_) -> ignoreAllWhitespaces && WhitespaceChecker.isBlankRange(seq_, start_, end_)
        );
        IndexedLineSequence diffLines = diffPair.getLineSequence();

        List diffBlocks;
        // The solver compares the line sequence through IdentityDiffSource and reports progress to
        // LcsCallback, which holds the cancel check.
        try {
            diffBlocks
                = LcsSolver.solve(
                    diffLines,
                    new IdentityDiffSource(diffLines),
                    new LcsOptions(true),
                    new LcsCallback(this, cancelCheck_)
            );
        } catch (CancelledException2 e) {
            // Notify callers via specialized callback
            cancelCheck_.checkCancelled();
            // After a cancellation, checkCancelled gives the caller's check a chance to react
            // before the comparison reports no result.
            return null;
        }

        // Shift changed blocks
        if (shiftBlocks) {
            // Shifting ranks candidate positions with the base heuristics, then a preference tied
            // to line breaks in this pair, and finally the fallback for ties.
            Heuristics heuristics = Heuristics.combine(
                Heuristics.combine(Heuristics.base, new LineBreakPreference(diffPair)),
                Heuristics.fallback
            );
            BlockFilter filter = new BlockFilter(diffPair.getSequencePair(), heuristics, cancelCheck_);
            diffBlocks = filter.shift(diffBlocks);
        }

        // Blocks are normalized before suppression because isSmallIdenticalIsland reads
        // neighbouring block bounds by list position.
        diffBlocks = BlockFilter.normalize(diffBlocks);
        // Suppression inserts new "different" blocks covering the identical gaps between existing
        // blocks.
        diffBlocks = suppressSmallIdenticalBlocks(diffBlocks, diffPair.getLeftLineCount(), diffPair.getRightLineCount());
        // Normalizing again folds the inserted gap blocks together with their neighbours. The
        // result then goes to buildChanges with blank segments included and whitespace splitting
        // governed by TrimMode.all.
        diffBlocks = BlockFilter.normalize(diffBlocks);
        // Split diff blocks based on whitespaces.
        List changes = buildChanges(diffBlocks, diffPair, ignoreAllWhitespaces, true);

        // Whitespace-only pieces produced by the split are folded back into a directly preceding
        // block, then contiguous runs are merged and moved to line starts where possible.
        changes = mergeAdjacentBlocks(changes, diffPair);
        changes = mergeRuns(changes, diffPair);

        // At this point blocks are still in token indices, which evaluateSide relies on when it
        // collects replaced tokens.
        ChangeRating leftRating = evaluateSide(changes, diffPair.getLeft(), true, thresholdChange, thresholdMinLines);
        ChangeRating rightRating = evaluateSide(changes, diffPair.getRight(), false, thresholdChange, thresholdMinLines);
        // The comparison is rejected unless one side is good or both depend on their counterpart;
        // for example, good against bad is accepted, but bad against depends_on_counterpart is
        // rejected.
        if (!isAcceptablePair(leftRating, rightRating)) {
            return null;
        }

        // Trimming happens after rating, so blank tokens at block edges still count toward the
        // change level.
        if (whitespaceMode != TrimMode.none) {
            changes = trimBlocks(changes, diffPair, whitespaceMode == TrimMode.leading_and_trailing);
        }

        // From here on, every block holds inclusive character offsets into each side's text
        // instead of token indices.
        changes = toCharOffsets(changes, diffPair.getLeft(), diffPair.getRight());

        List charOffsetBlocks = changes;
        // Common characters at both ends are removed before normalizing so that blocks differing
        // only in their edges shrink first.
        if (trim) {
            charOffsetBlocks = trimCommonEnds(charOffsetBlocks, diffPair.getLeft(), diffPair.getRight());
        }
        List orderedBlocks = BlockFilter.normalize(charOffsetBlocks);
        // The second pass trims whatever normalize produced, in case its output exposes shared
        // characters at block edges.
        if (trim) {
            orderedBlocks = trimCommonEnds(orderedBlocks, diffPair.getLeft(), diffPair.getRight());
        }

        SideView leftView = diffPair.getLeft();
        SideView rightView = diffPair.getRight();
        List leftBlocks = new ArrayList();
        List rightBlocks = new ArrayList();
        // One list per source line, indexed by line number, which addLineHunks fills directly.
        List[] leftResult = newListArray(left_.getLineCount());
        List[] rightResult = newListArray(right_.getLineCount());

        // The previous block is tracked to check that left start offsets strictly increase.
        DiffBlock previousBlock = null;

        LineMapper leftMapper = new LineMapper(leftView.getText());
        LineMapper rightMapper = new LineMapper(rightView.getText());
        // A block whose left start does not pass the previous block's left start would nest or
        // overlap. The only exception is two blocks at the same left offset where the previous one
        // is empty on the left and one of them has right content, as with insertions around a
        // spot. Any other case throws with all settings and both inputs attached.
        for (DiffBlock diffBlock : (List<DiffBlock>) orderedBlocks) {
            // Ensure that do not produce nested blocks
            if (
                   previousBlock != null
                && diffBlock.getLeftStart() <= previousBlock.getLeftStart()
                // Empty-only blocks placed on the same line both before and after the line content could be merged
                && !(
                        diffBlock.getLeftStart() == previousBlock.getLeftStart()
                    &&  previousBlock.getLeftLength() == 0
                    && (diffBlock.getRightLength() > 0 || previousBlock.getRightLength() > 0)
                )
            ) {
                // The settings string is used both in the exception name and in its message, so a
                // failure can be reproduced with the same configuration.
                StringBuilder settings = new StringBuilder();
                settings.append("whitespaceHandling=").append(ignoreAllWhitespaces).append(";")
                    .append("whitespaceIgnoreType=").append(whitespaceMode).append(";")
                    .append("tokenizer=").append(tokenizer).append(";")
                    .append("shift=").append(shiftBlocks).append(";")
                    .append("trim=").append(trim).append(";")
                    .append("eolsRelevant=").append(eolsRelevant).append(";")
                    .append("thresholdChange=").append(thresholdChange).append(";")
                    .append("thresholdMinLines=").append(thresholdMinLines).append(";")
                    .append("thresholdSmallIdenticalEqual=").append(thresholdSmallIdenticalEqual).append(";")
                    .append("thresholdSmallIdenticalDifferent=").append(thresholdSmallIdenticalDifferent).append(";")
                    .append("smallIdenticalNeighbourhoodSize=").append(smallIdenticalNeighbourhoodSize).append(";")
                    ;
                throw new NamedException("lastBlock3;" + settings,
                    "LEFT\n" + left_ + "\n" +
                    "RIGHT\n" + right_ + "\n" +
                    settings
                );
            }
            previousBlock = diffBlock;

            int leftStartLine = diffBlock.getLeftStart();
            // Block ends are inclusive character offsets; adding one makes them exclusive for
            // isTrimEligible and addLineHunks.
            int leftEndLine = diffBlock.getLeftEnd() + 1;
            int rightStartLine = diffBlock.getRightStart();
            int rightEndLine = diffBlock.getRightEnd() + 1;

            // When eolsRelevant is false, the flag tells whether the changed range contains a line
            // break; otherwise it is always false.
            boolean leftContainsLineBreak = isTrimEligible(leftStartLine, leftEndLine, eolsRelevant, leftView);
            boolean rightContainsLineBreak = isTrimEligible(rightStartLine, rightEndLine, eolsRelevant, rightView);

            // Each side is split into per-line items that go into that side's per-line lists; the
            // builders returned here are then linked as one change.
            HunkBuilder leftHunk = addLineHunks(leftResult, leftStartLine, leftEndLine, leftContainsLineBreak, leftMapper);
            HunkBuilder rightHunk = addLineHunks(rightResult, rightStartLine, rightEndLine, rightContainsLineBreak, rightMapper);

            leftBlocks.add(leftHunk);
            rightBlocks.add(rightHunk);

            // Link the blocks of both sides together
            leftHunk.link(rightHunk);
        }

        // Verify that each change block is stored in the list of its own line
        verifyListOrder(leftResult);
        // Asserts that addLineHunks put every item into the list of the line it reports.
        verifyListOrder(rightResult);

        return new ComparisonResult2(leftResult, rightResult);
    }

    /**
     * For each block after the first, checks whether the identical gap before it is a small island
     * surrounded by many changes, and if so inserts a "different" block covering that gap. The
     * output keeps the input order, with the inserted blocks placed before the block that follows
     * them.
     */
    private List suppressSmallIdenticalBlocks(List blocks_, int leftLength_, int rightLength_) {
        // A zero neighbourhood leaves the blocks untouched.
        if (smallIdenticalNeighbourhoodSize == 0) {
            /* Suppressing of small identical blocks is disabled */
            return blocks_;
        }

        // result and outputBlocks always receive the same blocks; outputBlocks is the list handed
        // to the island check as the blocks already processed.
        List result = new ArrayList();
        List outputBlocks = new ArrayList();
        // futureBlocks starts as a copy of the input and loses its head after each step, so during
        // the check its first entry is the current block.
        List futureBlocks = new ArrayList(blocks_);

        for (int i = 0, ei = blocks_.size(); i < ei; i++) {
            DiffBlock block = (DiffBlock) blocks_.get(i);

            // The first block has no preceding block and therefore no gap to test.
            if (i >= 1 && isSmallIdenticalIsland(outputBlocks, futureBlocks, leftLength_, rightLength_, thresholdSmallIdenticalEqual, thresholdSmallIdenticalDifferent, smallIdenticalNeighbourhoodSize)) {
                DiffBlock previousBlock = (DiffBlock) blocks_.get(i - 1);
                DiffBlock diffBlock = createDifferentBlock(previousBlock.getLeftEnd() + 1, block.getLeftStart() - 1, previousBlock.getRightEnd() + 1, block.getRightStart() - 1, leftLength_, rightLength_);
                if (diffBlock != null) {
                    result.add(diffBlock);
                    outputBlocks.add(diffBlock);
                }
            }

            result.add(block);
            outputBlocks.add(block);
            // The current block is removed only after the check, so the island test sees it as the
            // next neighbour.
            futureBlocks.remove(0);
        }

        return result;
    }

    /**
     * Tokenizes line by line under one shared token budget, then concatenates everything into a
     * single sequence. A null from the tokenizer for any line aborts with null.
     */
    @Nullable
    private static TokenSequence tokenize(Tokenizer tokenizer, TextLines lines) {
        List units = new ArrayList();
        // Each line may use only what earlier lines left over: with a limit of 1000 and a first
        // line of 300 tokens, the second line gets 700.
        int tokenLimit = DiffInput.innerlineMaxTokens;
        for (int i = 0; i < lines.getLineCount(); i++) {
            String lineText = lines.getLine(i);
            TokenSequence lineTokens = tokenizer.tokenize(lineText, tokenLimit);
            if (lineTokens == null) {
                return null;
            }
            units.add(lineTokens);
            tokenLimit -= lineTokens.size();
        }

        // Joining keeps the line texts in order, so token offsets stay valid within the
        // concatenated text.
        return joinTokens(units);
    }

    /**
     * Builds one TokenSequence from several by appending their texts and recording each token's
     * range shifted by the length of the text before it.
     */
    @NotNull
    private static TokenSequence joinTokens(List tokensList_) {
        StringBuilder result = new StringBuilder();
        // The first pass only sums token counts to size the IntList before any range is recorded.
        int capacity = 0;
        for (Iterator i = tokensList_.iterator(); i.hasNext();) {
            TokenSequence tokens = (TokenSequence) i.next();
            capacity += tokens.size();
        }

        IntList ranges = new IntList(capacity);

        Counter textOffset = new Counter(0);
        Counter tokenCounter = new Counter(0);

        for (Iterator i = tokensList_.iterator(); i.hasNext();) {
            TokenSequence tokens = (TokenSequence) i.next();
            String tokenSequence = tokens.getText();
            result.append(tokenSequence);

            // TokenPositionRecorder receives the running text offset and token counter, so ranges
            // from later sequences land after earlier ones.
            tokens.forEachToken(new TokenPositionRecorder(textOffset, tokenCounter, ranges));
            // The offset is advanced only after this sequence's tokens are recorded, so they use
            // the offset of their own start.
            textOffset.add(tokenSequence.length());
        }

        return new TokenSequence(result.toString(), ranges.toArray(), null);
    }

    /**
     * Builds a "different" block for a gap between two blocks, or returns null when the gap cannot
     * be used.
     */
    @Nullable
    private static DiffBlock createDifferentBlock(int leftStartLine_, int leftEndLine_, int rightStartLine_, int rightEndLine_, int leftLength_, int rightLength_) {
        // A negative start means there was no valid line before the gap.
        if (leftStartLine_ < 0 || rightStartLine_ < 0) {
            return null;
        }
        // When both sides are empty, there are no identical lines to cover.
        if (leftEndLine_ < leftStartLine_ && rightEndLine_ < rightStartLine_) {
            return null;
        }

        // Both ends must lie inside their texts; an end at or beyond the length yields null.
        if (leftEndLine_ < leftLength_ && rightEndLine_ < rightLength_) {
            return new DiffBlock(
                "different",
                leftStartLine_,
                leftEndLine_,
                rightStartLine_,
                rightEndLine_
            );
        }
        return null;
    }

    /**
     * Rates one side by the share of its non-blank tokens that fall inside blocks. Only lines
     * between the first and last line with unchanged tokens are counted. Line breaks are counted
     * separately and decide between depends_on_counterpart and bad when the ratio is too high.
     */
    private static ChangeRating evaluateSide(List blocks_, SideView sideView_, boolean left_, double threshold_, int minLines_) {
        // Blocks are still in token indices here, so every index from start to end inclusive is a
        // replaced token; empty ranges add nothing.
        Set replacedTokens = new HashSet();
        for (Iterator i = blocks_.iterator(); i.hasNext();) {
            DiffBlock block = (DiffBlock) i.next();
            int start = left_ ? block.getLeftStart() : block.getRightStart();
            int end = left_ ? block.getLeftEnd() : block.getRightEnd();
            if (end < start) {
                continue;
            }

            for (int j = start; j <= end; j++) {
                replacedTokens.add(j);
            }
        }

        TokenSequence sideTokens = sideView_.getTokens();
        LineMapper lineMapper = new LineMapper(sideView_.getText());
        // One extra slot covers a line index equal to the line count, which the mapper can report
        // after the last line break.
        int[] changedTokenCounts = new int[sideView_.getLineCount() + 1];
        int[] tokenCounts = new int[sideView_.getLineCount() + 1];
        Counter trailingEols = new Counter(0);
        // The mapper advances to each token's start offset, so lineCount is the index of the line
        // holding that token.
        sideTokens.forEachToken((seq_, sourceIndex_, start_, end_)->{
            lineMapper.advanceTo(sideView_.getStart(sourceIndex_));
            int lineIndex = lineMapper.lineCount;

            // End-of-line tokens are not counted per line; they only add to the line-break total
            // used against minLines_.
            if (EolChecker.isEol(seq_, start_, end_)) {
                trailingEols.increment();
                return true;
            }

            if (WhitespaceChecker.isBlankRange(seq_, start_, end_)) {
                // Whitespace tokens are not counted
                return true;
            }

            tokenCounts[lineIndex]++;
            if (replacedTokens.contains(sourceIndex_)) {
                changedTokenCounts[lineIndex]++;
            }

            return true;
        });

        // Leading lines are skipped while they have no unchanged token, which also covers empty
        // lines. On the final slot, a single unchanged token is tolerated as well.
        int firstRelevantLine = 0;
        loop:
        for (; firstRelevantLine < tokenCounts.length; firstRelevantLine++) {
            int changed = changedTokenCounts[firstRelevantLine];
            int total = tokenCounts[firstRelevantLine];
            // Case 1 falls through to default unless it is the final slot, so one unchanged token
            // on any other line stops the scan.
            switch (total - changed) {
                case 0:
                    continue;
                case 1:
                    if (firstRelevantLine == tokenCounts.length - 1) {
                        // Last line may have one unchanged token left
                        continue;
                    }
                default:
                    break loop;
            }
        }

        // The same rule is applied from the end, so fully changed lines at both ends of the side
        // are left out of the ratio.
        int lastRelevantLine = tokenCounts.length - 1;
        loop:
        for (; lastRelevantLine >= 0; lastRelevantLine--) {
            int changed = changedTokenCounts[lastRelevantLine];
            int total = tokenCounts[lastRelevantLine];
            switch (total - changed) {
                case 0:
                    continue;
                case 1:
                    if (lastRelevantLine == tokenCounts.length - 1) {
                        // Last line may have one unchanged token left
                        continue;
                    }
                default:
                    break loop;
            }
        }

        // If every line was skipped, the first index passes the last and both sums stay zero.
        int totalTokens = 0;
        int changedTokens = 0;
        for (int i = firstRelevantLine; i <= lastRelevantLine; i++) {
            int changed = changedTokenCounts[i];
            int total = tokenCounts[i];

            changedTokens += changed;
            totalTokens += total;
        }

        // With no tokens in range, 0/0 gives NaN, which is never below the threshold, so the
        // rating falls through to the line-break test. Example: 10 changed out of 40 gives 0.25.
        double constantChangeLimit = 1.0D * changedTokens / totalTokens;

        // With a threshold of 0.5, the 0.25 ratio is rated good.
        if (constantChangeLimit < threshold_) {
            return ChangeRating.good;
        }
        // A heavily changed side with few line breaks is left to be judged by its counterpart.
        if (trailingEols.getCount() < minLines_) {
            return ChangeRating.depends_on_counterpart;
        }

        return ChangeRating.bad;
    }

    /**
     * Good on either side accepts the pair. Otherwise, both sides must be depends_on_counterpart;
     * any bad side alone is enough to reject.
     */
    private static boolean isAcceptablePair(ChangeRating leftRating_, ChangeRating rightRating_) {
        if (leftRating_ == ChangeRating.good || rightRating_ == ChangeRating.good) {
            return true;
        }

        return leftRating_ == ChangeRating.depends_on_counterpart && rightRating_ == ChangeRating.depends_on_counterpart;
    }

    /**
     * Converts token-index blocks into inclusive character ranges, keeping each block's type.
     */
    private static List toCharOffsets(List diffBlocks_, SideView leftView_, SideView rightView_) {
        List result = new ArrayList();
        for (Iterator i = diffBlocks_.iterator(); i.hasNext();) {
            DiffBlock block = (DiffBlock) i.next();
            int leftTokenStart = block.getLeftStart();
            int leftTokenEnd = block.getLeftEnd();
            int rightTokenStart = block.getRightStart();
            int rightTokenEnd = block.getRightEnd();

            // The start offset is taken even for an empty side, so the empty range keeps its
            // position in the text.
            int leftCharStart = leftView_.getStart(leftTokenStart);
            int leftCharEnd;
            // A non-empty range ends one character before its last token's exclusive end: if token
            // 4 ends at 20, the range ends at 19. An empty range ends at start-1.
            if (leftTokenEnd >= leftTokenStart) {
                leftCharEnd = leftView_.getEnd(leftTokenEnd) - 1;
            } else {
                // Empty
                leftCharEnd = leftCharStart - 1;
            }
            int rightCharStart = rightView_.getStart(rightTokenStart);
            int rightCharEnd;
            if (rightTokenEnd >= rightTokenStart) {
                rightCharEnd = rightView_.getEnd(rightTokenEnd) - 1;
            } else {
                // Empty
                rightCharEnd = rightCharStart - 1;
            }

            DiffBlock charBlock = new DiffBlock(
                block.getType(),
                leftCharStart,
                leftCharEnd,
                rightCharStart,
                rightCharEnd
            );
            result.add(charBlock);
        }

        return result;
    }

    /**
     * Shrinks each character block by removing characters that are equal on both sides, first from
     * the end and then from the start. Surrogate pairs are compared as whole code points and
     * line-break characters are never removed. A block that becomes empty on both sides is
     * dropped, and an unchanged block is kept as the same object.
     */
    private static List trimCommonEnds(List diffBlocks_, SideView leftView_, SideView rightView_) {
        List result = new ArrayList();
        for (Iterator i = diffBlocks_.iterator(); i.hasNext();) {
            DiffBlock block = (DiffBlock) i.next();
            int leftCharStart = block.getLeftStart();
            int leftCharEnd = block.getLeftEnd();
            int rightCharStart = block.getRightStart();
            int rightCharEnd = block.getRightEnd();

            String left = leftView_.getText();
            String right = rightView_.getText();

            // The end pass runs while both sides still hold at least one character.
            for (; leftCharStart <= leftCharEnd && rightCharStart <= rightCharEnd; ) {
                // A single character is compared when the left range has only one character left
                // or its last two characters do not form a surrogate pair.
                if (leftCharEnd < leftCharStart + 1 || !TextUtil.isSurrogatePair(left, leftCharEnd - 1)) {
                    char leftChar = left.charAt(leftCharEnd);
                    char rightChar = right.charAt(rightCharEnd);
                    if (!EolChecker.isEol(leftChar) && leftChar == rightChar) {
                        leftCharEnd--;
                        rightCharEnd--;
                        continue;
                    }
                    break;
                } else if (rightCharEnd < rightCharStart + 1 || !TextUtil.isSurrogatePair(right, rightCharEnd - 1)) {
                    break;
                } else {
                    // Both sides end in a surrogate pair here, so the pair is compared by code
                    // point and both ends move back two chars.
                    int leftCodePoint = left.codePointAt(leftCharEnd - 1);
                    int rightCodePoint = right.codePointAt(rightCharEnd - 1);
                    if (leftCodePoint == rightCodePoint) {
                        leftCharEnd -= 2;
                        rightCharEnd -= 2;
                        continue;
                    } else {
                        break;
                    }
                }
            }

            // The start pass runs on what the end pass left, with the same rules applied forward.
            for (; leftCharStart <= leftCharEnd && rightCharStart <= rightCharEnd; ) {
                // A surrogate pair starting at the current left position is compared as one code
                // point; otherwise a single char is compared.
                if (leftCharStart > leftCharEnd - 1 || !TextUtil.isSurrogatePair(left, leftCharStart)) {
                    char leftChar = left.charAt(leftCharStart);
                    char rightChar = right.charAt(rightCharStart);
                    if (!EolChecker.isEol(leftChar) && leftChar == rightChar) {
                        leftCharStart++;
                        rightCharStart++;
                        continue;
                    }
                    break;
                } else if (rightCharStart > rightCharEnd - 1 || !TextUtil.isSurrogatePair(right, rightCharStart)) {
                    break;
                } else {
                    int leftCodePoint = left.codePointAt(leftCharStart);
                    int rightCodePoint = right.codePointAt(rightCharStart);
                    if (leftCodePoint == rightCodePoint) {
                        leftCharStart += 2;
                        rightCharStart += 2;
                        continue;
                    } else {
                        break;
                    }
                }
            }

            // A new block is created only when a bound moved, so untouched blocks keep their
            // identity.
            if (leftCharStart != block.getLeftStart() || leftCharEnd != block.getLeftEnd() || rightCharStart != block.getRightStart() || rightCharEnd != block.getRightEnd()) {
                // Both sides became identical after trimming, so nothing remains to report.
                if (leftCharEnd < leftCharStart && rightCharEnd < rightCharStart) {
                    continue;
                }

                DiffBlock charBlock = new DiffBlock(
                    block.getType(),
                    leftCharStart,
                    leftCharEnd,
                    rightCharStart,
                    rightCharEnd
                );
                result.add(charBlock);
            } else {
                result.add(block);
            }
        }

        return result;
    }

    /**
     * Splits one changed token block into consecutive runs of whitespace, end-of-line and other
     * tokens. At each step a kind is chosen, and each side takes its longest run of that kind; a
     * side may take nothing. Whitespace runs become "whitespace" blocks trimmed by canonical
     * equality, and the rest become "different" blocks. If the two sides end up with different
     * counts of non-empty normal runs, the split is discarded and the original block is returned
     * alone.
     */
    private static List splitWhitespaceBlock(DiffBlock block_, ComparisonPair diffPair_, boolean trim) {
        int firstChangedLeftToken = block_.getLeftStart();
        int lastChangedLeftToken = block_.getLeftEnd();
        int firstChangedRightToken = block_.getRightStart();
        int lastChangedRightToken = block_.getRightEnd();

        SideView left = diffPair_.getLeft();
        SideView right = diffPair_.getRight();

        List result = new ArrayList();
        // These cursors move forward independently on each side; an exhausted side stays one past
        // its last token.
        int leftFirstUntestedToken = firstChangedLeftToken;
        int rightFirstUntestedToken = firstChangedRightToken;
        int leftNormalTokensTouched = 0;
        int rightNormalTokensTouched = 0;
        // Example: left tokens 10..11 are " " and "a", and right token 20 is "b". Step one picks
        // whitespace, so left takes 10..10 and right takes nothing. Step two picks normal, so left
        // takes 11 and right takes 20. Each side has one normal run, so the split is kept.
        while (leftFirstUntestedToken <= lastChangedLeftToken || rightFirstUntestedToken <= lastChangedRightToken) {
            TokenKind leftTokenKind;
            // Once one side is exhausted, its kind is taken from the other side's current token,
            // so the remaining side sets the kind alone.
            if (leftFirstUntestedToken <= lastChangedLeftToken) {
                leftTokenKind = classifyLine(left, leftFirstUntestedToken);
            } else {
                leftTokenKind = classifyLine(right, rightFirstUntestedToken);
            }
            TokenKind rightTokenKind;
            if (rightFirstUntestedToken <= lastChangedRightToken) {
                rightTokenKind = classifyLine(right, rightFirstUntestedToken);
            } else {
                rightTokenKind = classifyLine(left, leftFirstUntestedToken);
            }

            // Whitespace or end-of-line on either side takes precedence over normal, so a normal
            // token on one side never absorbs a blank on the other.
            TokenKind mergeKind;
            if (leftTokenKind == TokenKind.normal) {
                mergeKind = rightTokenKind;
            } else {
                mergeKind = leftTokenKind;
            }

            // Each side extends over the longest run of the chosen kind from its cursor; a side
            // whose current token is of another kind gets cursor-1, an empty range.
            int leftNextUntestedToken = findLastKindEnd(leftFirstUntestedToken, lastChangedLeftToken, left, mergeKind);
            int rightNextUntestedToken = findLastKindEnd(rightFirstUntestedToken, lastChangedRightToken, right, mergeKind);

            // At least one side must consume a token, otherwise the loop would not advance.
            Check.assertTrue(leftNextUntestedToken >= leftFirstUntestedToken || rightNextUntestedToken >= rightFirstUntestedToken);

            // Whitespace runs go through addWhitespaceBlock, which trims canonically equal tokens
            // at both ends and drops the run if nothing differs.
            if (mergeKind == TokenKind.whitespace) {
                addWhitespaceBlock(leftFirstUntestedToken, leftNextUntestedToken, rightFirstUntestedToken, rightNextUntestedToken, diffPair_, result);
            } else {
                DiffBlock diffBlock = new DiffBlock("different", leftFirstUntestedToken, leftNextUntestedToken, rightFirstUntestedToken, rightNextUntestedToken);
                result.add(diffBlock);

                if (mergeKind == TokenKind.normal) {
                    leftNormalTokensTouched += diffBlock.getLeftLength() >= 1 ? 1 : 0;
                    rightNormalTokensTouched += diffBlock.getRightLength() >= 1 ? 1 : 0;
                }
            }

            // Clamping at last+1 keeps an exhausted side exhausted, and the loop ends once both
            // sides pass their last token.
            leftFirstUntestedToken = Math.min(leftNextUntestedToken + 1, lastChangedLeftToken + 1);
            rightFirstUntestedToken = Math.min(rightNextUntestedToken + 1, lastChangedRightToken + 1);
        }
        // At least one block is always produced for a non-empty input block.
        Check.assertTrue(result.size() >= 1);

        DiffBlock firstBlock = (DiffBlock) result.get(0);
        DiffBlock lastBlock = (DiffBlock) result.get(result.size() - 1);
        // The flag comes from TrimMode.all; in that mode the pieces must start and end exactly at
        // the block's bounds.
        if (trim) {
            Check.assertTrue(firstBlock.getLeftStart() == firstChangedLeftToken && firstBlock.getRightStart() == firstChangedRightToken);
            Check.assertTrue(lastBlock.getLeftEnd() == lastChangedLeftToken && lastBlock.getRightEnd() == lastChangedRightToken);
        }
        Check.assertTrue(lastBlock.getLeftEnd() >= lastBlock.getLeftStart() - 1 && lastBlock.getRightEnd() >= lastBlock.getRightStart() - 1);

        // Different counts of normal runs mean the pieces would not pair up, so the block is kept
        // whole.
        if (leftNormalTokensTouched == rightNormalTokensTouched) {
            return result;
        } else {
            return Collections.singletonList(block_);
        }
    }

    /**
     * Returns the index of the last token, from start_ on, whose kind matches kind_, or start_-1
     * when the first token already differs.
     */
    private static int findLastKindEnd(int start_, int end_, SideView view_, TokenKind kind_) {
        Counter lastUntestedToken = new Counter(start_ - 1);
        // The range end is exclusive, so end_+1 includes the last changed token. The callback
        // records the index only while kinds match and returns false on the first mismatch.
        view_.getTokens().forEachTokenInRange(start_, end_ + 1, (seq_, token_, start_1, end_1)->{
            TokenKind tokenKind = classifyRange(seq_, start_1, end_1);
            if (tokenKind != kind_) {
                return false;
            }

            lastUntestedToken.setCount(token_);
            return true;
        });

        return lastUntestedToken.getCount();
    }

    /**
     * Classifies the token at the given index of the view by its character range.
     */
    private static TokenKind classifyLine(SideView view_, int sourceLineIndex_) {
        String text = view_.getText();
        int start = view_.getStart(sourceLineIndex_);
        int end = view_.getEnd(sourceLineIndex_);
        return classifyRange(text, start, end);
    }

    /**
     * Blank is tested before end-of-line, so a range that satisfies both checks is classified as
     * whitespace.
     */
    private static TokenKind classifyRange(String text, int start_, int end_) {
        if (WhitespaceChecker.isBlankRange(text, start_, end_)) {
            return TokenKind.whitespace;
        }

        if (EolChecker.isEol(text, start_, end_)) {
            return TokenKind.eol;
        }

        return TokenKind.normal;
    }

    /**
     * Handles a matched region of equal length on both sides, one sequence line at a time. For
     * each line it records blank differences in the tokens before that line's token, then a
     * canonical block for the line token itself if the two tokens are not canonically equal.
     */
    private static void addUnchangedRuns(int leftTokenStart_, int leftLineStart_, int leftLineEnd_, int rightTokenStart_, int rightLineStart_, int rightLineEnd_,
                                         ComparisonPair diffPair_, boolean includeBlankSegments_, List diffResult_)
    {
        int delta = leftLineEnd_ - leftLineStart_;
        int leftStartLine = leftLineStart_;
        int leftStartToken = leftTokenStart_;
        int rightStartLine = rightLineStart_;
        int rightStartToken = rightTokenStart_;

        // Matched regions must span the same number of lines on both sides.
        Check.assertTrue(delta == rightLineEnd_ - rightLineStart_);
        // The loop runs delta+1 times so the tokens before the region end are also checked; with
        // delta 2 there are three blank checks and two canonical checks.
        for (int i = 0; i <= delta; i++) {
            int leftEndToken = diffPair_.toLeftToken(leftStartLine);
            int rightEndToken = diffPair_.toRightToken(rightStartLine);

            // Blank segments are only recorded when requested; buildChanges is called with true
            // from compareContents.
            if (includeBlankSegments_) {
                addWhitespaceBlock(leftStartToken, leftEndToken - 1, rightStartToken, rightEndToken - 1, diffPair_, diffResult_);
            }

            // On the last pass, the line index is the region end, which belongs to the next block
            // or the end of the text, so it gets no canonical check.
            if (i < delta) {
                addCanonicalBlock(leftEndToken, rightEndToken, diffPair_, diffResult_);
            }

            // The next segment starts after the line token just handled.
            leftStartToken = leftEndToken + 1;
            rightStartToken = rightEndToken + 1;
            leftStartLine++;
            rightStartLine++;
        }
    }

    /**
     * Matched tokens can differ in text while sharing a canonical form. A differing canonical id
     * produces a one-token "canonical" block; equal ids produce nothing.
     */
    private static void addCanonicalBlock(int leftToken_, int rightToken_, ComparisonPair diffPair_, List diffResult_) {
        int leftCanonToken = diffPair_.getLeftCanonical(leftToken_);
        int rightCanonToken = diffPair_.getRightCanonical(rightToken_);

        if (leftCanonToken == rightCanonToken) {
            // Same canonical token, nothing to do
            return;
        }

        DiffBlock canonicalBlock = new DiffBlock(
            "canonical",
            leftToken_,
            leftToken_,
            rightToken_,
            rightToken_
        );
        diffResult_.add(canonicalBlock);
    }

    /**
     * Removes leading and trailing token pairs that are canonically equal, then records whatever
     * remains on either side as a "whitespace" block.
     */
    private static void addWhitespaceBlock(int leftTokenStart_, int leftTokenEnd_, int rightTokenStart_, int rightTokenEnd_, ComparisonPair diffPair_, List diffResult_) {
        int leftWhitespaceStart = leftTokenStart_;
        int rightWhitespaceStart = rightTokenStart_;
        int leftWhitespaceEnd = leftTokenEnd_;
        int rightWhitespaceEnd = rightTokenEnd_;

        // The forward trim pairs tokens positionally and stops at the first mismatch or when
        // either side runs out.
        for (; leftWhitespaceStart <= leftWhitespaceEnd && rightWhitespaceStart <= rightWhitespaceEnd; leftWhitespaceStart++, rightWhitespaceStart++) {
            int leftCanonToken = diffPair_.getLeftCanonical(leftWhitespaceStart);
            int rightCanonToken = diffPair_.getRightCanonical(rightWhitespaceStart);
            if (leftCanonToken != rightCanonToken) {
                break;
            }
        }

        // The backward trim works on what the forward trim left: for example, left 5..7 and right
        // 9..10 with 5 equal to 9 narrow to 6..7 and 10..10 before the ends are compared.
        for (; leftWhitespaceStart <= leftWhitespaceEnd && rightWhitespaceStart <= rightWhitespaceEnd; leftWhitespaceEnd--, rightWhitespaceEnd--) {
            int leftCanonToken = diffPair_.getLeftCanonical(leftWhitespaceEnd);
            int rightCanonToken = diffPair_.getRightCanonical(rightWhitespaceEnd);
            if (leftCanonToken != rightCanonToken) {
                break;
            }
        }

        // One non-empty side is enough, so blank insertions and deletions are kept.
        if (leftWhitespaceStart <= leftWhitespaceEnd || rightWhitespaceStart <= rightWhitespaceEnd) {
            DiffBlock whitespaceBlock = new DiffBlock(
                "whitespace",
                leftWhitespaceStart,
                leftWhitespaceEnd,
                rightWhitespaceStart,
                rightWhitespaceEnd
            );
            diffResult_.add(whitespaceBlock);
        }
    }

    /**
     * Absorbs a whitespace-only block into the last output block when it starts right after it on
     * both sides. The merged block keeps the earlier block's type; other blocks are copied
     * unchanged.
     */
    private static List mergeAdjacentBlocks(List diffBlocks_, ComparisonPair diffPair_) {
        List result = new ArrayList();
        for (Iterator i = diffBlocks_.iterator(); i.hasNext();) {
            DiffBlock diffBlock = (DiffBlock) i.next();
            int leftStartToken = diffBlock.getLeftStart();
            int rightStartToken = diffBlock.getRightStart();

            // The first block has nothing to merge into. An empty-on-both-sides block also counts
            // as whitespace-only because its loops check nothing.
            if (result.size() > 0 && isWhitespaceOnlyBlock(diffBlock, diffPair_)) {
                DiffBlock previousBlock = (DiffBlock) result.get(result.size() - 1);
                // Adjacency is required on both sides; a block touching on only one side is kept
                // separate.
                if (previousBlock.getLeftEnd() + 1 == leftStartToken && previousBlock.getRightEnd() + 1 == rightStartToken) {
                    result.remove(result.size() - 1);
                    result.add(new DiffBlock(
                        previousBlock.getType(),
                        previousBlock.getLeftStart(),
                        diffBlock.getLeftEnd(),
                        previousBlock.getRightStart(),
                        diffBlock.getRightEnd()
                    ));
                } else {
                    result.add(diffBlock);
                }
            } else {
                result.add(diffBlock);
            }
        }

        return result;
    }

    /**
     * True when every token on both sides is blank; the indices are token indices despite the
     * helper's name.
     */
    private static boolean isWhitespaceOnlyBlock(DiffBlock diffBlock_, ComparisonPair diffPair_) {
        SideView view = diffPair_.getLeft();
        for (int i = diffBlock_.getLeftStart(); i <= diffBlock_.getLeftEnd(); i++) {
            if (!isBlankLine(view, i)) {
                return false;
            }
        }
        view = diffPair_.getRight();
        for (int i = diffBlock_.getRightStart(); i <= diffBlock_.getRightEnd(); i++) {
            if (!isBlankLine(view, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests the character range of the token at index i for being blank.
     */
    private static boolean isBlankLine(SideView view, int i) {
        String line = view.getText();
        int start = view.getStart(i);
        int end = view.getEnd(i);
        return WhitespaceChecker.isBlankRange(line, start, end);
    }

    /**
     * Groups blocks that are contiguous on both sides into runs. Each run is tracked as one merged
     * block, and flushRun decides whether that merged block can be moved to line starts; if not,
     * the run's original blocks are kept.
     */
    private static List mergeRuns(List sourceBlocks_, ComparisonPair diffPair_) {
        ArrayList list = new ArrayList();
        List run = new ArrayList();
        DiffBlock previous = null;
        for (Iterator i = sourceBlocks_.iterator(); i.hasNext();) {
            DiffBlock block = (DiffBlock) i.next();
            // The run list and the merged block are always set and cleared together.
            Check.assertTrue(run.isEmpty() == (previous == null));
            int leftStart = block.getLeftStart();
            int rightStart = block.getRightStart();

            // The first block starts a new run.
            if (previous == null) {
                run.add(block);
                previous = block;
            } else if (previous.getLeftEnd() + 1 == leftStart && previous.getRightEnd() + 1 == rightStart) {
                run.add(block);
                DiffBlock mergedBlock = new DiffBlock(
                    previous.getType(),
                    previous.getLeftStart(),
                    block.getLeftEnd(),
                    previous.getRightStart(),
                    block.getRightEnd()
                );
                // The merged block spans the run so far and keeps the type of the run's first
                // block.
                previous = mergedBlock;
            } else {
                // A gap ends the current run, which is flushed before the new block starts a fresh
                // run.
                flushRun(previous, run, list, diffPair_);
                previous = block;
                run.clear();
                run.add(block);
            }
        }
        // The last run is flushed after the loop; with no input, previous stays null.
        flushRun(previous, run, list, diffPair_);
        return list;
    }

    /**
     * Appends either the run's merged block, moved back to line starts, or the run's original
     * blocks when the move fails.
     */
    private static void flushRun(@Nullable DiffBlock previous, List run, List list, ComparisonPair diffPair_) {
        // Only reached with no input, so the run is empty.
        if (previous == null) {
            list.addAll(run);
            return;
        }

        // The last output block limits how far the merged block may move back.
        DiffBlock preceding = null;
        if (list.size() > 0) {
            preceding = (DiffBlock) list.get(list.size() - 1);
        }
        // A non-null result replaces the whole run with one block.
        DiffBlock extendedBlock = extendBlockOverBlankLines(previous, preceding, diffPair_);
        if (extendedBlock != null) {
            list.add(extendedBlock);
        } else {
            list.addAll(run);
        }
    }

    /**
     * Slides a block backwards, start and end together, until its start token sits at column 0 on
     * each side. Sliding stops at the preceding block and wherever the comparator check fails.
     * Returns null when either side cannot reach a line start.
     */
    @Nullable
    private static DiffBlock extendBlockOverBlankLines(DiffBlock diffBlock, @Nullable DiffBlock previousBlock_, ComparisonPair diffPair_) {
        RangeComparator comparator = diffPair_.getRangeComparator();
        SideView leftView = diffPair_.getLeft();
        SideView rightView = diffPair_.getRight();

        // With no preceding block, -2 makes the bound -1, which a start index never reaches.
        int previousLeftLine = previousBlock_ != null ? previousBlock_.getLeftEnd() : -2;
        int previousRightLine = previousBlock_ != null ? previousBlock_.getRightEnd() : -2;

        int leftStart = diffBlock.getLeftStart();
        int rightStart = diffBlock.getRightStart();
        int leftEnd = diffBlock.getLeftEnd();
        int rightEnd = diffBlock.getRightEnd();
        // Before each step back, the left side checks that the start is off column 0, that the
        // token before it is not next to the preceding block, and, for non-empty ranges, that the
        // comparator's isAfter test holds.
        while (true) {
            int column = columnOf(leftStart, leftView);
            if (column == 0) {
                break;
            }
            // Sliding must not touch or cross the preceding block's end.
            if (leftStart <= previousLeftLine + 1) {
                break;
            }

            // Empty ranges skip the comparator test and can always slide.
            if (leftStart <= leftEnd && !comparator.isAfter(leftStart - 1, leftEnd)) {
                break;
            }

            // Moving both bounds keeps the block length unchanged.
            leftStart--;
            leftEnd--;
        }
        // The right side follows the same rules, but uses isBefore for its comparator test.
        while (true) {
            int column = columnOf(rightStart, rightView);
            if (column == 0) {
                break;
            }
            if (rightStart <= previousRightLine + 1) {
                break;
            }
            if (rightStart <= rightEnd && !comparator.isBefore(rightStart - 1, rightEnd)) {
                break;
            }

            rightStart--;
            rightEnd--;
        }

        // Each side is checked separately, so a block is accepted only when both sides now start a
        // line.
        if (columnOf(leftStart, leftView) > 0 || columnOf(rightStart, rightView) > 0) {
            // Block start could not be moved to a line start
            return null;
        }

        return new DiffBlock(diffBlock.getType(), leftStart, leftEnd, rightStart, rightEnd);
    }

    /**
     * Counts the characters between the token's start and the nearest preceding CR, LF or text
     * start. In "ab\ncd", the token at offset 4 has column 1.
     */
    private static int columnOf(int line, SideView view_) {
        String text = view_.getText();
        int start = view_.getStart(line);

        int column = 0;
        // The count stops at either CR or LF, so a CRLF pair ends the count at the LF.
        for (int i = start; i > 0; i--, column++) {
            char ch = text.charAt(i - 1);
            if (ch == '\r' || ch == '\n') {
                break;
            }
        }

        return column;
    }

    /**
     * Trims each block and drops blocks that become empty on both sides.
     */
    private static List trimBlocks(List diffBlocks_, ComparisonPair diffPair_, boolean ignoreLeadingTrailingWhitespaces_) {
        List result = new ArrayList();
        for (Iterator i = diffBlocks_.iterator(); i.hasNext();) {
            DiffBlock block = (DiffBlock) i.next();
            DiffBlock trimmed = trimBlock(block, diffPair_, ignoreLeadingTrailingWhitespaces_);
            if (trimmed != null) {
                result.add(trimmed);
            }
        }

        return result;
    }

    /**
     * Strips blank tokens from the start and end of both sides of a block. In plain mode,
     * stripping is unconditional. In leading/trailing mode, leading blanks are stripped only when
     * both sides start after indentation, and trailing blanks only when both sides are followed
     * only by blanks up to a line break or the text end.
     */
    @Nullable
    private static DiffBlock trimBlock(DiffBlock block_, ComparisonPair diffPair_, boolean ignoreLeadingTrailingWhitespaces_) {
        int leftStartLine = block_.getLeftStart();
        int leftEndLine = block_.getLeftEnd();

        SideView left = diffPair_.getLeft();
        // Although the name mentions left, both the leading and the trailing flag apply to the two
        // sides alike.
        int ignoreLeftLeadingBlanks
            = endsWithBlank(block_.getLeftStart(), left) && endsWithBlank(block_.getRightStart(), diffPair_.getRight())
            ? 1
            : 0;
        int ignoreLeftTrailingBlanks
            = hasLineBreakAhead(block_.getLeftStart(), block_.getLeftEnd(), left) && hasLineBreakAhead(block_.getRightStart(), block_.getRightEnd(), diffPair_.getRight())
            ? 1
            : 0;

        // The start may move past the end, which leaves that side empty but positioned.
        if (!ignoreLeadingTrailingWhitespaces_ || ignoreLeftLeadingBlanks != 0) {
            while (leftStartLine <= leftEndLine && isBlankLine(left, leftStartLine)) {
                leftStartLine++;
            }
        }
        if (!ignoreLeadingTrailingWhitespaces_ || ignoreLeftTrailingBlanks != 0) {
            while (leftEndLine >= leftStartLine && isBlankLine(left, leftEndLine)) {
                leftEndLine--;
            }
        }

        int rightStartLine = block_.getRightStart();
        int rightEndLine = block_.getRightEnd();

        if (!ignoreLeadingTrailingWhitespaces_ || ignoreLeftLeadingBlanks != 0) {
            while (rightStartLine <= rightEndLine && isBlankLine(diffPair_.getRight(), rightStartLine)) {
                rightStartLine++;
            }
        }
        if (!ignoreLeadingTrailingWhitespaces_ || ignoreLeftTrailingBlanks != 0) {
            while (rightEndLine >= rightStartLine && isBlankLine(diffPair_.getRight(), rightEndLine)) {
                rightEndLine--;
            }
        }

        // A block that is blank on both sides is removed entirely.
        if (leftStartLine > leftEndLine && rightStartLine > rightEndLine) {
            return null;
        }
        // Unchanged bounds return the same object.
        if (leftStartLine == block_.getLeftStart() && leftEndLine == block_.getLeftEnd() && rightStartLine == block_.getRightStart() && rightEndLine == block_.getRightEnd()) {
            return block_;
        }
        return new DiffBlock(block_.getType(), leftStartLine, leftEndLine, rightStartLine, rightEndLine);
    }

    /**
     * Takes the text from the token's line start up to the token start and tests whether it is
     * blank, which identifies tokens in leading indentation.
     */
    private static boolean endsWithBlank(int line, SideView sideView_) {
        int eolStart = sideView_.getStart(line);
        int column = columnOf(line, sideView_);

        // columnOf gives the distance back to the line start, so the substring is exactly the
        // line's prefix.
        String lineToCheck = sideView_.getText().substring(eolStart - column, eolStart);
        return WhitespaceChecker.isBlank(lineToCheck);
    }

    /**
     * Reports whether only blanks follow up to the next line break or the text end. The character
     * at the offset is checked for end-of-line; scanning for blanks starts after it.
     */
    private static boolean hasLineBreakAhead(int start, int end, SideView view_) {
        // An empty range uses its start, so insertions are tested at their position.
        int offset = view_.getStart(end < start ? start : end);

        String content = view_.getText();
        // An offset at or past the text end counts as a line end.
        if (offset >= content.length()) {
            // End
            return true;
        }

        char ch = content.charAt(offset);
        if (EolChecker.isEol(ch)) {
            // EOL at current position
            return true;
        }

        // Example: in "x  \n", with the end token at offset 0, offsets 1 and 2 are blank and
        // offset 3 is a line break, so the result is true.
        for (int i = offset + 1; i < content.length(); i++) {
            ch = content.charAt(i);
            if (EolChecker.isEol(ch)) {
                return true;
            }
            if(!WhitespaceChecker.isBlankChar(ch)) {
                return false;
            }
        }
        // EOF
        return true;
    }

    /**
     * Feeds the partOfLinesChanged flag of the hunks: when line ends are relevant it is always
     * false, otherwise it reports whether the range holds a line break.
     */
    private static boolean isTrimEligible(int leftStart, int leftEnd, boolean eolRelevant, SideView view_) {
        if (eolRelevant) {
            return false;
        } else {
            return containsLineBreak(leftStart, leftEnd, view_);
        }
    }

    /**
     * The first known ending sets the result. Any later known ending that differs returns MIXED at
     * once, and lines with UNKNOWN endings are skipped.
     */
    private static LineEndingType detectLineEnding(TextLines lines_) {
        LineEndingType ending = LineEndingType.UNKNOWN;
        for (int i = 0; i < lines_.getLineCount(); i++) {
            String line = lines_.getLine(i);
            LineEndingType currentEnding = LineSeparatorDetector.detect(line);
            if (currentEnding == LineEndingType.UNKNOWN) {
                continue;
            }

            // Repeated equal endings keep the result stable.
            if (ending == LineEndingType.UNKNOWN || ending == currentEnding) {
                ending = currentEnding;
                continue;
            }
            // Returns immediately, so remaining lines are not inspected.
            return LineEndingType.MIXED;
        }
        return ending;
    }

    /**
     * Scans characters from start up to but not including end. Both an empty range and start > end
     * give false.
     */
    private static boolean containsLineBreak(int start, int end, SideView view_) {
        if (start > end) {
            return false;
        }

        String text = view_.getText();
        for (int i = start; i < end; i++) {
            if (EolChecker.isEol(text.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides whether the identical gap between the last processed block and the first unprocessed
     * block is a small island. It sums identical lines and changed lines inside a window of
     * maxNeighbourhoodSize_ lines on each side of the gap's midpoint, per side. It matches when,
     * on either side, identical lines are fewer than the first threshold and changed lines exceed
     * the second.
     */
    private static boolean isSmallIdenticalIsland(List processedBlocks_, List unprocessedBlocks_, int leftLength_, int rightLength_, int thresholdSmallIdenticalEqualNonSpaced, int thresholdSmallIdenticalEqualTotal, int maxNeighbourhoodSize_) {
        int countLeftNormal = 0;
        int countRightNormal = 0;
        int countLeftTotal = 0;
        int countRightTotal = 0;
        // The sum of the gap's first and last line gives twice its midpoint. With a previous end
        // of 9 and a next start of 14, the sum is 10+13=23. Missing neighbours use 0 or length-1
        // as bounds.
        int startLeft = (processedBlocks_.size() > 0 ? ((DiffBlock) processedBlocks_.get(processedBlocks_.size() - 1)).getLeftEnd() + 1 : 0)
            + (unprocessedBlocks_.size() > 0 ? ((DiffBlock) unprocessedBlocks_.get(0)).getLeftStart() - 1 : leftLength_ - 1)
            ;
        int startRight = (processedBlocks_.size() > 0 ? ((DiffBlock) processedBlocks_.get(processedBlocks_.size() - 1)).getRightEnd() + 1 : 0)
            + (unprocessedBlocks_.size() > 0 ? ((DiffBlock) unprocessedBlocks_.get(0)).getRightStart() - 1 : rightLength_ - 1)
            ;
        // With a sum of 23 and size 5, the half is 11, so the window spans 6..17; an odd sum
        // rounds the upper half up.
        int startLeftHalf = startLeft / 2;
        int startLeftStart = startLeftHalf - maxNeighbourhoodSize_;
        int startLeftEnd_1 = (startLeft % 2 == 0 ? startLeftHalf : startLeftHalf + 1) + maxNeighbourhoodSize_;
        int startRightHalf = startRight / 2;
        int startRightStart = startRightHalf - maxNeighbourhoodSize_;
        int startRightEnd_1 = (startRight % 2 == 0 ? startRightHalf : startRightHalf + 1) + maxNeighbourhoodSize_;
        // Walks processed blocks backwards, adding their lengths as changed lines and the gaps
        // between them, clipped at the window start, as identical lines.
        for (int i = processedBlocks_.size() - 1; i >= 0; i--) {
            DiffBlock candidate = (DiffBlock) processedBlocks_.get(i);
            if (i < processedBlocks_.size() - 1) {
                DiffBlock previous = (DiffBlock) processedBlocks_.get(i + 1);
                // The gap counted is the one between this candidate and the block after it, so the
                // nearest block's own trailing gap is handled below.
                countLeftTotal += previous.getLeftStart() - Math.max(candidate.getLeftEnd() + 1, startLeftStart);
                countRightTotal += previous.getRightStart() - Math.max(candidate.getRightEnd() + 1, startRightStart);
            }
            if (candidate.getLeftEnd() < startLeftStart || candidate.getRightEnd() < startRightStart) {
                // Candidate is located outside eligible area, quit
                break;
            }

            countLeftNormal += candidate.getLeftLength();
            countRightNormal += candidate.getRightLength();
            if (candidate.getLeftStart() <= startLeftStart || candidate.getRightStart() <= startRightStart) {
                // Candidate is located at start of the eligible area, quit
                break;
            }
        }

        // From suppressSmallIdenticalBlocks both lists are non-empty, so the top-and-bottom branch
        // applies. The other branches handle empty lists by counting up to the text bounds.
        if (processedBlocks_.isEmpty()) {
            if (unprocessedBlocks_.isEmpty()) {
                // No neighbours, assume whole neighbourhood
                countLeftTotal += leftLength_;
                countRightTotal += rightLength_;
            } else {
                // Count the lines up to the first unprocessed block
                DiffBlock next = (DiffBlock) unprocessedBlocks_.get(0);

                if (next.getLeftLength() > 0 && next.getRightLength() > 0) {
                    // Neighbour found
                    countLeftTotal += (next.getLeftStart() - 1) + 1;
                    countRightTotal += (next.getRightStart() - 1) + 1;
                }
            }
        } else {
            // The trailing region counts only when the last processed block is non-empty on both
            // sides.
            if (unprocessedBlocks_.isEmpty()) {
                // Count the lines from the last processed block up to the bounds
                DiffBlock previous = (DiffBlock) processedBlocks_.get(processedBlocks_.size() - 1);
                if (previous.getLeftLength() > 0 && previous.getRightLength() > 0) {
                    // Neighbour found
                    countLeftTotal += (leftLength_ - previous.getLeftEnd() - 1);
                    countRightTotal += (rightLength_ - previous.getRightEnd() - 1);
                }
            } else {
                // Top & bottom blocks
                DiffBlock previous = (DiffBlock) processedBlocks_.get(processedBlocks_.size() - 1);
                DiffBlock next = (DiffBlock) unprocessedBlocks_.get(0);

                // This is the central gap length: previous end 9 and next start 14 give 4
                // identical lines (10..13).
                countLeftTotal += (((next.getLeftStart() - 1) - previous.getLeftEnd() - 1) + 1);
                countRightTotal += (((next.getRightStart() - 1) - previous.getRightEnd() - 1) + 1);
            }
        }

        // Walks unprocessed blocks forwards with the same rules, clipping gaps at the window end.
        for (int i = 0; i < unprocessedBlocks_.size(); i++) {
            DiffBlock candidate = (DiffBlock) unprocessedBlocks_.get(i);
            if (i > 0) {
                DiffBlock previous = (DiffBlock) unprocessedBlocks_.get(i - 1);
                // Gap lengths are clipped so lines past the window end are not counted.
                countLeftTotal += (Math.min(candidate.getLeftStart() - 1, startLeftEnd_1) - previous.getLeftEnd());
                countRightTotal += (Math.min(candidate.getRightStart() - 1, startRightEnd_1) - previous.getRightEnd());
            }
            if (candidate.getLeftStart() > startLeftEnd_1 || candidate.getRightStart() > startRightEnd_1) {
                // Candidate is located outside eligible area, quit
                break;
            }

            countLeftNormal += candidate.getLeftLength();
            countRightNormal += candidate.getRightLength();
            if (candidate.getLeftEnd() >= startLeftEnd_1 || candidate.getRightEnd() >= startRightEnd_1) {
                // Candidate is located at end of the eligible area, quit
                break;
            }
        }

        Check.assertTrue(countLeftTotal >= 0 && countRightTotal >= 0);
        // A zero total on both sides never matches, so blocks that touch directly are not treated
        // as islands.
        boolean matches = (
            (countLeftTotal != 0 || countRightTotal != 0)
            && (
                    (countLeftTotal < thresholdSmallIdenticalEqualNonSpaced && countLeftNormal > thresholdSmallIdenticalEqualTotal)
                ||  (countRightTotal < thresholdSmallIdenticalEqualNonSpaced && countRightNormal > thresholdSmallIdenticalEqualTotal)
                )
        );
        return matches;
    }

    /**
     * Turns one side's character range, with an exclusive end, into ChangeBlock items, one per
     * line touched, each stored in that line's list. All items share a HunkBuilder that is
     * returned for linking.
     */
    private static HunkBuilder addLineHunks(List[] resultList_, int startLine_, int endLine_, boolean partOfLinesChanged, LineMapper lineMapper) {
        HunkBuilder builder = new HunkBuilder();

        // An empty range becomes a zero-width item at its position.
        if (startLine_ >= endLine_) {
            // Denote position to the preceding line symbol
            lineMapper.advanceTo(startLine_);
            int lineCount = lineMapper.lineCount;
            int charCount = lineMapper.column;

            // At column 0, when the mapper reports the end of the text and either no line break
            // there or a line index equal to the line count, the item is placed at the end of the
            // previous line, because that index has no list.
            if (lineMapper.column == 0) {
                // Position at a line start: may have to use the end of the previous line
                if (lineCount > 0 && lineMapper.atEnd && (!lineMapper.lineBreak || lineCount == resultList_.length)) {
                    // Must go for previous line
                    lineCount--;
                    charCount = lineMapper.previousLineLength;
                }
            }
            ChangeBlock item = builder.createBlock(charCount, charCount, lineCount, partOfLinesChanged);
            resultList_[lineCount].add(item);
            return builder;
        }

        int previousLineCount = -1;
        int firstChar = -1;
        int lastChar = -1;
        for (int i = startLine_; i < endLine_; i++) {
            lineMapper.advanceTo(i);
            int lineCount = lineMapper.lineCount;
            int charCount = lineMapper.column;

            if (previousLineCount == -1) {
                // No data - use fresh position
                previousLineCount = lineCount;
                firstChar = charCount;
                lastChar = charCount;
            }

            // The item covers columns firstChar through lastChar on the previous line, with the
            // end made exclusive.
            if (previousLineCount != -1 && previousLineCount != lineCount) {
                // Line break found. Close previous item and start over
                ChangeBlock item = builder.createBlock(firstChar, lastChar + 1, previousLineCount, partOfLinesChanged);
                resultList_[previousLineCount].add(item);

                previousLineCount = lineCount;
                firstChar = charCount;
            }
            lastChar = charCount;
        }

        // Close current item in list
        if (previousLineCount != -1) {
            // The last open item is closed after the loop; for a non-empty range one is always
            // open.
            ChangeBlock item = builder.createBlock(firstChar, lastChar + 1, previousLineCount, partOfLinesChanged);
            resultList_[previousLineCount].add(item);
        }

        return builder;
    }

    /**
     * Pre-fills every slot with an empty list so hunks can be added by line index without null
     * checks.
     */
    @NotNull
    private static List[] newListArray(int size_) {
        ArrayList[] leftResult = new ArrayList[size_];
        for (int i = 0; i < leftResult.length; i++) {
            leftResult[i] = new ArrayList();
        }
        return leftResult;
    }

    /**
     * Asserts that every item's reported line equals the index of the list holding it.
     */
    private static void verifyListOrder(List[] blocks_) {
        for (int i = 0; i < blocks_.length; i++) {
            for (Iterator iterator = blocks_[i].iterator(); iterator.hasNext();) {
                ChangeBlock block = (ChangeBlock) iterator.next();
                Check.assertTrue(block.getLine() == i);
            }
        }
    }

}
