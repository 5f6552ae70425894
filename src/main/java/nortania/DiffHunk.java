package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Differences of a range starting at the given left and right lines.
 */
public final class DiffHunk {
  private final int leftStart;
  private final int rightStart;
  private final ComparisonResult2 result;

  public DiffHunk(int leftStart, int rightStart, @NotNull ComparisonResult2 result) {
    this.leftStart = leftStart;
    this.rightStart = rightStart;
    this.result = result;
  }

  public int getLeftStart() {
    return leftStart;
  }

  public int getRightStart() {
    return rightStart;
  }

  @NotNull
  public ComparisonResult2 getResult() {
    return result;
  }
}
