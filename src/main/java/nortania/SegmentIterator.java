/*
 * Iterates over PositionIndex entries from index start to index end, both included, and casts each
 * entry to TextSegment.
 */
package nortania;

import java.util.Iterator;

class SegmentIterator implements Iterator {
    private int position;
    final int start;
    final int end;
    final PositionIndex list;

    SegmentIterator(PositionIndex positionindex, int start, int end) {
        this.list = positionindex;
        this.start = start;
        this.end = end;
        position = start;
    }

    @Override
    public boolean hasNext() {
        // The bound is inclusive: start 2 and end 4 yield three entries.
        return position <= end;
    }

    public TextSegment nextSegment() {
        return (TextSegment) list.entries.get(position++);
    }

    @Override
    public Object next() {
        return nextSegment();
    }
}
