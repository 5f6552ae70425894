package nortania;

/** Meta line marking moved lines in the diff editor, painted with the moved colour. */
public final class MovedBlock extends MetaBlock {
  public MovedBlock(int lineCount, int start, int end) {
    super(lineCount, start, end);
  }
}
