package nortania;

/** Meta line marking a gap (hidden equal lines) in the diff editor, painted with the gap colour. */
public final class GapBlock extends MetaBlock {
  public GapBlock(int lineCount, int start, int end) {
    super(lineCount, start, end);
  }
}
