package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects, in the SWT thread, the texts to merge: left and right each paired with the base, and the base line items.
 * Leaves the pairs {@code null} when the documents changed or were disposed meanwhile.
 */
final class MergeSetup implements Runnable {
  @NotNull
  private final MergeBlocks task;
  @NotNull
  private final TextLinesAdapter baseBlocks;
  @Nullable
  SidePair left;
  @Nullable
  SidePair right;
  List<MergeBlock> blocks;
  boolean useSegments;

  MergeSetup(@NotNull MergeBlocks task, @NotNull TextLinesAdapter baseBlocks) {
    this.task = task;
    this.baseBlocks = baseBlocks;
  }

  @Override
  public void run() {
    if (!task.isUnchanged() || task.sources.isAnyDisposed()) {
      return;
    }
    final TextLines base = baseBlocks.getLines();
    final TextLines leftLines = task.sources.getLeftBlocks().getLines();
    final TextLines rightLines = task.sources.getRightBlocks().getLines();
    blocks = MergeBlocks.toBlockList(baseBlocks);
    useSegments = !FileComparator.haveDifferentLineEndings(leftLines, base) && !FileComparator.haveDifferentLineEndings(rightLines, base);
    left = new SidePair(leftLines, base);
    right = new SidePair(rightLines, base);
  }
}
