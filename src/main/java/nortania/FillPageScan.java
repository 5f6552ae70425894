package nortania;

/** Scans the lines of the current page of a text file view when they are not known yet. */
final class FillPageScan extends SegmentScan {
  private final long from;
  private int linesAfter;

  FillPageScan(TextSearchController owner) {
    super(owner);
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
    if (segments.iteratorFromCount(owner.position, owner.visibleLines + 1) != null) {
      owner.finishStep();
    } else {
      // the page could not be read (e.g. an I/O error): keep the shown lines instead of scanning again
      owner.publishProgress();
    }
  }
}
