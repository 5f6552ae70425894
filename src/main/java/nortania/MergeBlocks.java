/*
 * Background task that diffs each side of a three-way merge against its pair and widens the ranges
 * so that each run of conflicting lines falls in one range. The refined results then go to a
 * callback. The task records the three documents' modification counts when it starts, so that
 * isUnchanged can later tell whether anything was edited in the meantime. The setup is built on
 * the SWT thread. The run ends without a result if a side pair is missing or the token is
 * cancelled.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class MergeBlocks implements Task {
  final MergeCallback settings;
  final MergeSession2 sources;
  private final MergeCallback2 callback;
  private final Environment2 environment;

  /**
   * Modification counts taken at the start of the last run; isUnchanged compares against them.
   */
  private long leftRevision;
  private long baseRevision;
  private long rightRevision;

  public MergeBlocks(@NotNull MergeSession2 sources, @NotNull MergeCallback settings, @NotNull MergeCallback2 callback, @NotNull Environment2 environment) {
    this.sources = sources;
    this.settings = settings;
    this.callback = callback;
    this.environment = environment;
  }

  @Override
  public String getName3() {
    return "Merge-Blocks";
  }

  @Override
  public void run(final @NotNull CancelToken token) {
    // Cancellation arrives as CancelledException2 from the cancel check and just ends the run, and
    // the callback is not called.
    try {
      mergeBlocks(token);
    }
    catch (CancelledException2 ignored) {
    }
  }

  boolean isUnchanged() {
    final long leftRevision = sources.getLeftBlocks().getModificationCount();
    final long rightRevision = sources.getRightBlocks().getModificationCount();
    final long baseRevision = sources.getBaseBlocks().getModificationCount();
    return leftRevision == this.leftRevision && rightRevision == this.rightRevision && baseRevision == this.baseRevision;
  }

  private void mergeBlocks(CancelToken token) throws CancelledException2 {
    leftRevision = sources.getLeftBlocks().getModificationCount();
    rightRevision = sources.getRightBlocks().getModificationCount();
    final TextLinesAdapter baseBlocks = sources.getBaseBlocks();
    baseRevision = baseBlocks.getModificationCount();
    final MergeSetup setup = new MergeSetup(this, baseBlocks);
    // The setup is built on the SWT UI thread, and that finishes before any diffing starts.
    SwtThreads.syncExec(setup);
    if (setup.left == null || setup.right == null)
      return;

    final Set<DiffRange2> leftMergeRanges = new HashSet<>();
    final Set<DiffRange2> rightMergeRanges = new HashSet<>();

    // The differ and the block builder poll this check; it throws once the token reports that it
    // is cancelled.
    final CancelCheck cancelCheck = () -> {
      if (token.isCancelled())
        CancelChecks.throwCancelled();
    };
    final LanguageDefinition language = sources.getMergeOptions();
    final List<DiffRange2> leftRanges = mergeRanges(setup.left, leftMergeRanges, cancelCheck, setup.blocks);
    final List<DiffRange2> rightRanges = mergeRanges(setup.right, rightMergeRanges, cancelCheck, setup.blocks);
    final Pair<List<DiffRange2>, MergeResultPart> leftResult = CompareBlockBuilder.compareRanges(setup.left.getLeft(), setup.left.getRight(),
      language, leftRanges, leftMergeRanges, environment, setup.useSegments, true, cancelCheck);
    final Pair<List<DiffRange2>, MergeResultPart> rightResult = CompareBlockBuilder.compareRanges(setup.right.getLeft(), setup.right.getRight(),
      language, rightRanges, rightMergeRanges, environment, setup.useSegments, true, cancelCheck);

    callback.onMergeResult(leftResult.first, rightResult.first, leftResult.second, rightResult.second, this);
  }

  /**
   * Diffs one side pair, then joins all diff ranges that reach into a run of conflicting lines
   * into one range, which is also recorded in mergeRanges. Blocks are indexed by right-side line.
   */
  private List<DiffRange2> mergeRanges(@NotNull SidePair pair, @NotNull Set<DiffRange2> mergeRanges, @NotNull CancelCheck cancelCheck, @NotNull List<MergeBlock> blocks) {
    final DiffOptions d = environment.getDiffOptions();
    final List<DiffRange2> sequence = new SequenceDiffer(pair, d, cancelCheck, environment.isCoalesceNearby()).getBlocks();
    if (sequence.isEmpty())
      return sequence;
    final int lineCount = pair.getRight().getLineCount();
    int lineNo = 0;
    int rangeIndex = 0;
    final List<DiffRange2> result = new ArrayList<>();
    // ranges that touch a run of conflicting lines are joined into a single range
    while (true) {
      int startLine = -1;
      // Scans for the next conflicting line. Blocks must hold at least lineCount entries.
      while (lineNo < lineCount) {
        final MergeBlock block = blocks.get(lineNo++);
        if (block.isConflict()) {
          startLine = lineNo - 1;
          break;
        }
      }
      // Passes through unchanged every range that ends before the conflict, or every remaining
      // range when no conflict is left.
      while (rangeIndex < sequence.size() && (startLine == -1 || sequence.get(rangeIndex).getRightEnd() < startLine))
        result.add(sequence.get(rangeIndex++));
      if (startLine == -1 || rangeIndex == sequence.size())
        return result;

      int endLine = startLine;
      // Extends endLine to the last line of this conflicting run.
      while (lineNo < lineCount) {
        final MergeBlock block = blocks.get(lineNo++);
        if (!block.isConflict())
          break;
        endLine = lineNo - 1;
      }

      final int start = rangeIndex;
      DiffRange2 range = sequence.get(start);
      final int startIndex1 = range.getLeftStart();
      final int startIndex2 = range.getRightStart();

      while (rangeIndex < sequence.size()) {
        range = sequence.get(rangeIndex);
        if (range.getRightStart() > endLine)
          break;
        ++rangeIndex;
      }

      // If the first range already starts after the run, end equals start, and that single range
      // is re-added as a merge range.
      final int end = rangeIndex > start ? (rangeIndex - 1) : rangeIndex;
      final int endIndex1 = sequence.get(end).getLeftEnd();
      int endIndex2 = sequence.get(end).getRightEnd();

      // Shortens the joined range by one line when it ends exactly one line past the run and that
      // line is the last line of both documents.
      if (endIndex2 > endLine && endIndex2 == endLine + 1 && endIndex1 == pair.getLeft().getLineCount() - 1 && endIndex2 == lineCount - 1)
        endIndex2--;

      range = new DiffRange2(startIndex1, endIndex1, startIndex2, endIndex2);
      result.add(range);
      mergeRanges.add(range);
      // Resumes after the last range taken in; the line scan goes on from lineNo.
      rangeIndex = end + 1;
    }
  }

  /**
   * Turns every adapter item into a MergeBlock, passing each through Check.requireNonNull first.
   */
  static List<MergeBlock> toBlockList(TextLinesAdapter source) {
    final List<MergeBlock> blocks = new ArrayList<>();
    for (int i = 0; i < source.getSize(); i++)
      blocks.add((MergeBlock) Check.requireNonNull(source.getItem2(i)));
    return blocks;
  }
}
