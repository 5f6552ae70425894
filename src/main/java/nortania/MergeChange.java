/*
 * Immutable record of one aligned three-way merge change: the left, base and right line ranges
 * plus a flag for each outer side that changed. Only the left and right sides carry a changed
 * flag; the base is the reference both are compared against.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * One aligned change of a three-way merge: the line ranges of left, base and right and which sides changed.
 */
public final class MergeChange {
  @NotNull
  private final LineRange leftRange;
  @NotNull
  private final LineRange baseRange;
  @NotNull
  private final LineRange rightRange;
  private final boolean leftChanged;
  private final boolean rightChanged;

  public MergeChange(@NotNull LineRange leftRange, @NotNull LineRange baseRange, @NotNull LineRange rightRange,
                     boolean leftChanged, boolean rightChanged) {
    this.leftRange = leftRange;
    this.baseRange = baseRange;
    this.rightRange = rightRange;
    this.leftChanged = leftChanged;
    this.rightChanged = rightChanged;
  }

  @NotNull
  public LineRange getLeftRange() {
    return leftRange;
  }

  @NotNull
  public LineRange getBaseRange() {
    return baseRange;
  }

  @NotNull
  public LineRange getRightRange() {
    return rightRange;
  }

  public boolean isLeftChanged() {
    return leftChanged;
  }

  public boolean isRightChanged() {
    return rightChanged;
  }

  @Override
  public String toString() {
    // An asterisk follows a changed side, so a change on the left only prints as "left 3-5*, base
    // 3-4, right 3-4".
    return "left " + leftRange.start + "-" + leftRange.end + (leftChanged ? "*" : "")
      + ", base " + baseRange.start + "-" + baseRange.end
      + ", right " + rightRange.start + "-" + rightRange.end + (rightChanged ? "*" : "");
  }
}
