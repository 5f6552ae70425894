package nortania;

/**
 * Changed block of a sequence comparison: inclusive left/right start and end positions (empty when end = start - 1).
 */
public final class DiffBlock {
  private final String type;
  private final int leftStart;
  private final int leftEnd;
  private final int rightStart;
  private final int rightEnd;

  public DiffBlock(String type, int leftStart, int leftEnd, int rightStart, int rightEnd) {
    this.type = type;
    this.leftStart = leftStart;
    this.leftEnd = leftEnd;
    this.rightStart = rightStart;
    this.rightEnd = rightEnd;
  }

  public String getType() {
    return type;
  }

  public String getTag() {
    return type;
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

  public int getStart1() {
    return leftStart;
  }

  public int getEnd1() {
    return leftEnd;
  }

  public int getStart2() {
    return rightStart;
  }

  public int getEnd2() {
    return rightEnd;
  }

  public int getLeftLength() {
    return leftEnd - leftStart + 1;
  }

  public int getRightLength() {
    return rightEnd - rightStart + 1;
  }

  @Override
  public String toString() {
    return type + "[" + leftStart + "-" + leftEnd + ", " + rightStart + "-" + rightEnd + "]";
  }
}
