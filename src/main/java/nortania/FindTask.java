/*
 * Background task that reads lines from the anchor segment's start, or from the origin when there
 * is no anchor. On the executor it then selects from the origin to the start and length of the
 * last line read, and redraws.
 */
package nortania;

class FindTask implements Runnable {
    long foundStart;
    int foundLength;
    final TextSegment anchor;
    final TextSearchController owner;

    FindTask(TextSearchController owner, TextSegment anchor) {
        this.owner = owner;
        this.anchor = anchor;
        // -1 means no line was read, and run then selects an empty range at the origin.
        foundStart = -1;
    }

    @Override
    public void run() {
        new MeasureMatchScan(this, owner.input, owner.document).scan(anchor != null ? anchor.start : this.owner.originOffset);
        synchronized (owner) {
            owner.runOnExecutor(
                () -> {
                    this.owner.setSelection(owner.originOffset, 0, foundStart >= 0 ? foundStart : this.owner.originOffset, foundStart >= 0 ? foundLength : 0);
                    this.owner.doWork();
                }
            );
        }
    }
}
