package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the in-line comparison result of a range into a hunk; ranges whose lines compare equal are dropped.
 */
final class SegmentHunkBuilder {
  private SegmentHunkBuilder() {
  }

  static void addHunks(@NotNull DiffRange2 range, @NotNull ComparisonResult2 result, @NotNull DiffInput left, @NotNull DiffInput right,
                       @NotNull List<DiffRange2> remaining, @NotNull List<DiffHunk> hunks) {
    if (ComparisonResult2.isEmpty(result)) {
      return;
    }
    remaining.add(range);
    hunks.add(new DiffHunk(range.getLeftStart(), range.getRightStart(), result));
  }
}
