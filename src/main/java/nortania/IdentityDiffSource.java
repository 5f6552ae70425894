/*
 * A diff source that maps every visible line to the same index on both sides. Its line arrays are
 * sized from the sequence's two lengths, which are read once at construction.
 */
package nortania;

public final class IdentityDiffSource implements DiffSource {

  private final int leftCount;
  private final int rightCount;

  public IdentityDiffSource(Sequence seq) {
    leftCount = seq.lengthA();
    rightCount = seq.lengthB();
  }

  @Override
  public String[] leftLines() {

    return LineArrays.createLines(leftCount);
  }

  @Override
  public String[] rightLines() {

    return LineArrays.createLines(rightCount);
  }

  @Override
  public int leftIndex(int position) {

    return position;
  }

  @Override
  public int rightIndex(int position) {

    return position;
  }
}
