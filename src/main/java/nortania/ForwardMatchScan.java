/*
 * Search pass that wraps around. It scans from the origin and records each line start in the
 * controller's line table. The first matching line is reported on the executor as a wrapped match,
 * and the changed flag is set.
 */
package nortania;

class ForwardMatchScan extends LineScanner {
    private int index;
    final MatchListener listener;
    final TextPosition scanStart;
    final TextPosition scanEnd;
    final BooleanFlag changed;
    final TextSearchController owner;

    ForwardMatchScan(TextSearchController owner, ByteSourceFactory input, TextEncoding document, MatchListener listener, TextPosition start, TextPosition end, BooleanFlag changed) {
        super(input, document);
        this.owner = owner;
        this.listener = listener;
        this.scanStart = start;
        this.scanEnd = end;
        this.changed = changed;
    }

    @Override
    protected boolean onLine(long start, long end) {
        // Line starts are written from slot 0 on, which matches the caller starting this scan at
        // the origin.
        owner.lineTable.add(index++, start);

        String searchText = getLineText();
        TextRange2 range = listener.findMatch(0, searchText);
        if (range != null) {
            // A match equal to the current selection is the match already found. The scan ends
            // without reporting it and changed stays false, so the caller finishes the search.
            if (scanStart.offset == start && scanEnd.offset == start && scanStart.charIndex == range.start && scanEnd.charIndex == range.end) {
                return false;
            }

            changed.setValue(true);
            owner.runOnExecutor(
                () -> {
                    listener.onMatch(start, range, true);
                }
            );
            return false;
        }

        // With no match, the scan goes on only up to the line where the original search started.
        return start <= scanStart.offset;
    }
}
