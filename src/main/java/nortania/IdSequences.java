package nortania;

/**
 * Two sequences of element ids (equal elements share an id), compared by the diff algorithm; indices are 0-based.
 */
public abstract class IdSequences implements Sequence {
  private final int[] leftIds;
  private final int[] rightIds;
  private final int idCount;

  protected IdSequences(int[] leftIds, int[] rightIds, int idCount) {
    this.leftIds = leftIds;
    this.rightIds = rightIds;
    this.idCount = idCount;
  }

  @Override
  public int lengthA() {
    return leftIds.length;
  }

  @Override
  public int lengthB() {
    return rightIds.length;
  }

  @Override
  public boolean elementsEqual(int ndx1, int ndx2) {
    return leftIds[ndx1] == rightIds[ndx2];
  }

  public int getIdCount() {
    return idCount;
  }
}
