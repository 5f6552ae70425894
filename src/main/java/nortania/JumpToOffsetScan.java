package nortania;

/** Scans the lines around an offset of a text file and scrolls the view to the line containing it. */
final class JumpToOffsetScan extends SegmentScan {
  private final long offset;
  private int linesAfter;

  JumpToOffsetScan(TextSearchController owner, long offset) {
    super(owner);
    this.offset = offset;
  }

  @Override
  protected boolean onLine(long start, long end) {
    processSpan(start, end);
    if (end > offset) {
      linesAfter++;
    }
    return linesAfter <= owner.visibleLines;
  }

  @Override
  protected void collectSegments(PositionIndex segments) {
    owner.segments = segments;
    owner.updateProgress(pageStart(segments, offset, 0), 0);
  }
}
