/*
 * Base for background scans that fill a PositionIndex with lines near an offset. scheduleScan
 * chooses a start point, resets the priming state, and runs scanFrom on executor2. It marks the
 * index complete from the result. Then, on the executor, it clears pendingTask, updates the length
 * and calls collectSegments. processSpan is the per-line hook that stores segments and extends the
 * line table.
 */
package nortania;

abstract class SegmentScan extends LineScanner {
    private final PositionIndex segments = new PositionIndex();
    private boolean primed;
    private boolean awaitingStart;
    private int cursor;

    final TextSearchController owner;

    protected SegmentScan(TextSearchController owner) {
        super(owner.input, owner.document);
        this.owner = owner;
    }

    protected void processSpan(long start, long end) {
        String text = getLineText();
        // If the scan did not start at the origin, the first span read is not stored; it only sets
        // primed.
        if (primed) {
            segments.add(start, end, text);

            // A scan that starts mid-document finds its line-table slot from the first stored
            // line, but only when that start is already recorded.
            if (cursor < 0 && awaitingStart) {
                awaitingStart = false;
                cursor = owner.lineTable.indexOf(start);
            }

            if (cursor >= 0) {
                owner.lineTable.add(cursor++, start);
            }
        } else {
            primed = true;
        }
    }

    protected void scheduleScan(long offset) {
        // scanning starts up to 64 KiB before the requested offset
        long scanStart = Math.max(owner.originOffset, offset - 64 * 1024);
        final Runnable[] task = new Runnable[1];
        task[0] = () -> {
            primed = scanStart == owner.originOffset;
            cursor = primed ? 0 : -1;
            awaitingStart = primed == false;

            long result = scanFrom(scanStart, scanStart != owner.originOffset);
            segments.setComplete(result > 0);

            synchronized (owner) {
                owner.runOnExecutor(
                    () -> {
                        owner.pendingTask = null;

                        long end = owner.input.getSize();
                        // When the source reports size 0, the length comes from the result. A
                        // non-negative result is the end. A negative one encodes the end as
                        // -result - 1 and never lowers the known length; for example, -101 gives
                        // at least 100.
                        if (end == 0 && result != 0) {
                            end = result >= 0 ? result : Math.max(-result - 1, owner.length);
                        }
                        owner.length = end;

                        collectSegments(segments);
                    }
                );
            }
        };

        // pendingTask is set before the task is queued, so navigation starts no second scan until
        // the executor callback clears it.
        owner.pendingTask = task[0];
        owner.executor2.execute(task[0]);
    }

    protected abstract void collectSegments(PositionIndex positionindex);

    // start of the line delta lines from the one containing offset, kept within the scanned lines and a full last page
    protected final long pageStart(PositionIndex segments, long offset, int delta) {
        int size = segments.entries.size();
        if (size == 0) {
            return offset;
        }

        int index = 0;
        while (index + 1 < size && ((TextSegment)segments.entries.get(index + 1)).start <= offset) {
            index++;
        }

        int target = index + delta;
        if (segments.isComplete()) {
            target = Math.min(target, size - owner.visibleLines);
        }
        target = MathUtils.clampInt(0, target, size - 1);
        return ((TextSegment)segments.entries.get(target)).start;
    }
}
