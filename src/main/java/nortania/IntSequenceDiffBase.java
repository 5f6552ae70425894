package nortania;

/**
 * Base of line diffs over integer id sequences: the compared (compact) sequences plus access to all lines.
 */
public abstract class IntSequenceDiffBase extends IdSequences implements RangeComparator {

  protected IntSequenceDiffBase(int[] leftIds, int[] rightIds, int idCount) {
    super(leftIds, rightIds, idCount);
  }

  /**
   * @return the size of the compared left sequence
   */
  public int getLeftSize() {
    return lengthA();
  }

  public int getRightSize() {
    return lengthB();
  }

  public int getLeftLineCount() {
    return leftLength();
  }

  public int getRightLineCount() {
    return rightLength();
  }

  public boolean linesEqual(int leftLine, int rightLine) {
    return matchesRange(leftLine, rightLine);
  }

  public abstract boolean isAEmpty(int lineNumber);

  public abstract boolean isBEmpty(int lineNumber);

  public boolean isSignificantLeft(int line) {
    return !isAEmpty(line);
  }

  public boolean isSignificantRight(int line) {
    return !isBEmpty(line);
  }
}
