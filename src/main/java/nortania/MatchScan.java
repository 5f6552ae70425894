/*
 * Forward search from a position. The first line is tested from the position's char index and
 * later lines from 0. The first match is reported on the executor as not wrapped, the flag is set,
 * and the scan stops.
 */
package nortania;

class MatchScan extends LineScanner {
    private int offset;
    private int searchIndex;
    final TextPosition range;
    final MatchListener listener;
    final BooleanFlag flag;
    final TextSearchController owner;

    MatchScan(TextSearchController owner, ByteSourceFactory input, TextEncoding document, TextPosition range, MatchListener listener, BooleanFlag flag) {
        super(input, document);
        this.owner = owner;
        this.range = range;
        this.listener = listener;
        this.flag = flag;
        offset = range.charIndex;
        // This is -1 when the start line is not in the line table, and then no line starts are
        // recorded.
        searchIndex = owner.lineTable.indexOf(range.offset);
    }

    @Override
    protected boolean onLine(long start, long end) {
        if (searchIndex >= 0) {
            // Line starts are recorded one after another, following the known start line.
            owner.lineTable.add(searchIndex++, start);
        }

        String searchText = getLineText();

        TextRange2 range = listener.findMatch(offset, searchText);
        offset = 0;

        if (range != null) {
            flag.setValue(true);
            owner.runOnExecutor(
                () -> {
                    listener.onMatch(start, range, false);
                }
            );
            return false;
        }

        return true;
    }
}
