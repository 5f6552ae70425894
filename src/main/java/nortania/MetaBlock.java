package nortania;

/** Meta line of the compare line model standing for a block of lines (e.g. a gap) of the given range. */
public class MetaBlock {
  private final int lineCount;
  private final int start;
  private final int end;

  public MetaBlock(int lineCount, int start, int end) {
    this.lineCount = lineCount;
    this.start = start;
    this.end = end;
  }

  public int getLineCount() {
    return lineCount;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }
}
