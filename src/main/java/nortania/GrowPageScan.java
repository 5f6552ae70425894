package nortania;

/** Scans further lines below the top line of a text file view when the view has grown to show more lines. */
final class GrowPageScan extends SegmentScan {
  private final int visibleLines;
  private final long from;
  private int linesAfter;

  GrowPageScan(TextSearchController owner, int visibleLines) {
    super(owner);
    this.visibleLines = visibleLines;
    this.from = owner.position;
  }

  @Override
  protected boolean onLine(long start, long end) {
    processSpan(start, end);
    if (start >= from) {
      linesAfter++;
    }
    return linesAfter <= visibleLines;
  }

  @Override
  protected void collectSegments(PositionIndex segments) {
    owner.segments = segments;
    owner.updateProgress(pageStart(segments, from, 0), 0);
  }
}
