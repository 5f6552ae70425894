package nortania;

/**
 * Entry of a {@link RangeTable}: index, length and offset of a range of compact diff lines.
 */
public final class Frame {
  public final int index;
  public final int length;
  public final int offset;
  /** The mapped line, same as {@link #length}. */
  public final int line;
  /** The number of lines, same as {@link #offset}. */
  public final int count;

  public Frame(int index, int length, int offset) {
    this.index = index;
    this.length = length;
    this.offset = offset;
    this.line = length;
    this.count = offset;
  }
}
