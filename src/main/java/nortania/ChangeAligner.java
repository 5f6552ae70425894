/*
 * Merges two sorted lists of two-way ranges, each against the same base, into three-way changes.
 * It walks both lists by base start and grows each change's base range while either side has a
 * range that overlaps or touches it. It then maps the base range back to each side's lines. For a
 * side with no range inside the change, it uses that side's running line offset.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Aligns the changes of left-vs-base and right-vs-base into three-way changes (as diff3 does):
 * changes of both sides whose base ranges overlap or touch form one change.
 */
final class ChangeAligner {
  private ChangeAligner() {
  }

  /**
   * @param leftData  ranges of the left-vs-base comparison (left side = left document, right side = base)
   * @param rightData ranges of the right-vs-base comparison (left side = right document, right side = base)
   */
  @NotNull
  static List<MergeChange> align(@NotNull List<? extends DiffRange2> leftData, @NotNull List<? extends DiffRange2> rightData) {
    final List<DiffRange2> left = sorted(leftData);
    final List<DiffRange2> right = sorted(rightData);
    final List<MergeChange> result = new ArrayList<>();
    int leftIndex = 0;
    int rightIndex = 0;
    // offset of side line numbers to base line numbers after the last processed change
    int leftOffset = 0;
    // After a side's change, the offset is its last range's side end minus its base end, so later
    // unchanged stretches shift by the lines that side added or removed.
    int rightOffset = 0;
    while (leftIndex < left.size() || rightIndex < right.size()) {
      // Starts from the range with the smaller base start, preferring left on ties.
      final boolean takeLeft = rightIndex == right.size()
        || (leftIndex < left.size() && left.get(leftIndex).getRightStart() <= right.get(rightIndex).getRightStart());
      final DiffRange2 first = takeLeft ? left.get(leftIndex) : right.get(rightIndex);
      final int baseStart = first.getRightStart();
      int baseEnd = first.getRightEnd();

      final int leftFrom = leftIndex;
      final int rightFrom = rightIndex;
      boolean grown = true;
      // Absorbing a range of one side can extend baseEnd far enough to reach further ranges of the
      // other side, so both sides are rescanned until neither grows.
      while (grown) {
        grown = false;
        // A start up to baseEnd + 1 also joins ranges that merely touch the current base range, as
        // diff3 does.
        while (leftIndex < left.size() && left.get(leftIndex).getRightStart() <= baseEnd + 1) {
          final DiffRange2 range = left.get(leftIndex++);
          baseEnd = Math.max(baseEnd, range.getRightEnd());
          grown = true;
        }
        while (rightIndex < right.size() && right.get(rightIndex).getRightStart() <= baseEnd + 1) {
          final DiffRange2 range = right.get(rightIndex++);
          baseEnd = Math.max(baseEnd, range.getRightEnd());
          grown = true;
        }
      }

      final boolean leftChanged = leftIndex > leftFrom;
      final boolean rightChanged = rightIndex > rightFrom;
      final LineRange leftRange;
      if (leftChanged) {
        final DiffRange2 firstRange = left.get(leftFrom);
        final DiffRange2 lastRange = left.get(leftIndex - 1);
        leftRange = new LineRange(baseStart + firstRange.getLeftStart() - firstRange.getRightStart(),
                                  baseEnd + lastRange.getLeftEnd() - lastRange.getRightEnd());
        leftOffset = lastRange.getLeftEnd() - lastRange.getRightEnd();
      }
      else {
        // This side left the base range unchanged, so it is only shifted by the offset carried
        // from this side's earlier changes.
        leftRange = new LineRange(baseStart + leftOffset, baseEnd + leftOffset);
      }
      final LineRange rightRange;
      if (rightChanged) {
        final DiffRange2 firstRange = right.get(rightFrom);
        final DiffRange2 lastRange = right.get(rightIndex - 1);
        rightRange = new LineRange(baseStart + firstRange.getLeftStart() - firstRange.getRightStart(),
                                   baseEnd + lastRange.getLeftEnd() - lastRange.getRightEnd());
        rightOffset = lastRange.getLeftEnd() - lastRange.getRightEnd();
      }
      else {
        rightRange = new LineRange(baseStart + rightOffset, baseEnd + rightOffset);
      }
      result.add(new MergeChange(leftRange, new LineRange(baseStart, baseEnd), rightRange, leftChanged, rightChanged));
    }
    return result;
  }

  @NotNull
  private static List<DiffRange2> sorted(@NotNull List<? extends DiffRange2> ranges) {
    final List<DiffRange2> result = new ArrayList<>();
    for (DiffRange2 range : ranges) {
      // Drops ranges empty on both sides, that is with start past end on each, because they would
      // form changes with nothing in them.
      if (range.getLeftStart() <= range.getLeftEnd() || range.getRightStart() <= range.getRightEnd()) {
        result.add(range);
      }
    }
    // The merge loop needs base order; ties are broken by side start.
    result.sort(Comparator.comparingInt(DiffRange2::getRightStart).thenComparingInt(DiffRange2::getLeftStart));
    return result;
  }
}
