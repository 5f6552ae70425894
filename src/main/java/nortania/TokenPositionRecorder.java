package nortania;

/**
 * Records the start offsets of tokens, shifted by the text offset of their part, while joining token sequences.
 */
final class TokenPositionRecorder implements TokenSink2 {
  private final Counter textOffset;
  private final Counter tokenCounter;
  private final IntList ranges;

  TokenPositionRecorder(Counter textOffset, Counter tokenCounter, IntList ranges) {
    this.textOffset = textOffset;
    this.tokenCounter = tokenCounter;
    this.ranges = ranges;
  }

  @Override
  public boolean token(String text, int tokenNo, int startOffset, int endOffset) {
    ranges.add(textOffset.getCount() + startOffset);
    tokenCounter.increment();
    return true;
  }
}
