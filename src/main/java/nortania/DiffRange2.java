/*
 * Immutable pair of inclusive line ranges, one left and one right, with a bracketed text form.
 */
package nortania;

/**
 * Range of differing lines: inclusive left/right start and end indices.
 */
public class DiffRange2 {
  private final int leftStart;
  private final int leftEnd;
  private final int rightStart;
  private final int rightEnd;

  public DiffRange2(int leftStart, int leftEnd, int rightStart, int rightEnd) {
    this.leftStart = leftStart;
    this.leftEnd = leftEnd;
    this.rightStart = rightStart;
    this.rightEnd = rightEnd;
  }

  public int getLeftStart() {
    return leftStart;
  }

  public int getLeftEnd() {
    return leftEnd;
  }

  public int getRightStart() {
    return rightStart;
  }

  public int getRightEnd() {
    return rightEnd;
  }

  @Override
  public String toString() {
    // Example: left 3 to 5 and right 4 to 4 print as "[3-5, 4-4]"; the inclusive ends are printed
    // as stored.
    return "[" + leftStart + "-" + leftEnd + ", " + rightStart + "-" + rightEnd + "]";
  }
}
