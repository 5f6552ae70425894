package nortania;

/** Scans a text file up to its end and scrolls the view to the last page. */
final class ScrollToEndScan extends SegmentScan {

  ScrollToEndScan(TextSearchController owner) {
    super(owner);
  }

  @Override
  protected boolean onLine(long start, long end) {
    processSpan(start, end);
    return true;
  }

  @Override
  protected void collectSegments(PositionIndex segments) {
    owner.segments = segments;
    TextSegment last = segments.getLast();
    owner.updateProgress(last != null ? pageStart(segments, last.start, 0) : owner.position, 0);
  }
}
