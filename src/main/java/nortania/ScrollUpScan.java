package nortania;

/** Scans the lines above the top line of a text file view and scrolls up by a number of lines. */
final class ScrollUpScan extends SegmentScan {
  private final int lineCount;
  private final long from;
  private int linesAfter;

  ScrollUpScan(TextSearchController owner, int lineCount) {
    super(owner);
    this.lineCount = lineCount;
    this.from = owner.position;
  }

  @Override
  protected boolean onLine(long start, long end) {
    processSpan(start, end);
    if (start >= from) {
      linesAfter++;
    }
    return linesAfter <= owner.visibleLines;
  }

  @Override
  protected void collectSegments(PositionIndex segments) {
    owner.segments = segments;
    owner.updateProgress(pageStart(segments, from, lineCount), 0);
  }
}
