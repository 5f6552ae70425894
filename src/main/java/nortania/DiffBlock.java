package nortania;

/**
 * Changed block of a sequence comparison: inclusive left/right start and end positions (empty when end = start - 1)
 * with the kind of change.
 */
public final class DiffBlock extends DiffRange2 {
  private final String type;

  public DiffBlock(String type, int leftStart, int leftEnd, int rightStart, int rightEnd) {
    super(leftStart, leftEnd, rightStart, rightEnd);
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public String getTag() {
    return type;
  }

  public int getStart1() {
    return getLeftStart();
  }

  public int getEnd1() {
    return getLeftEnd();
  }

  public int getStart2() {
    return getRightStart();
  }

  public int getEnd2() {
    return getRightEnd();
  }

  public int getLeftLength() {
    return getLeftEnd() - getLeftStart() + 1;
  }

  public int getRightLength() {
    return getRightEnd() - getRightStart() + 1;
  }

  @Override
  public String toString() {
    return type + super.toString();
  }
}
