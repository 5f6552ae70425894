/*
 * Reads lines into a LineAccumulator until the line that holds the end position has been added.
 */
package nortania;

class CollectLinesScan extends LineScanner {
    final LineAccumulator collector;
    final TextPosition end;
    final TextSearchController owner;

    CollectLinesScan(TextSearchController owner, ByteSourceFactory input, TextEncoding document, LineAccumulator i, TextPosition end) {
        super(input, document);
        this.owner = owner;
        this.collector = i;
        this.end = end;
    }

    @Override
    protected boolean onLine(long start, long end) {
        collector.appendLine(start, getLineText());
        // The scan goes on while the line starts before end.offset, so the line that starts at
        // end.offset is appended before the scan stops.
        return start < this.end.offset;
    }
}
