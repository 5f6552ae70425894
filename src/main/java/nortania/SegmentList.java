/*
 * Index-addressed list of segments, each an offset, a length and a text string, that LineIndex
 * uses as its line table. It only reads, inserts, removes and adjusts entries by index; order and
 * contiguity are up to the caller.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

/* package */final class SegmentList {

    private final List segments;

    public SegmentList() {
        segments = new ArrayList();
    }

    @Override
    public String toString() {
        return String.valueOf( segments.size() );
    }

    public int getSegmentCount() {
        return segments.size();
    }

    /**
     * Returns -1 before the segment, 0 from its offset up to offset + length - 1, and 1 at or past
     * its end; for segment (3, 3), offsets 3 to 5 give 0 and 6 gives 1.
     */
    public int compareToOffset( final int index, final int offset ) {
        Segment segment = ( Segment )segments.get( index );
        int difference = offset - segment.offset;
        return difference < 0
                             ? -1
                             : difference < segment.length
                                                           ? 0
                                                           : 1;
    }

    public int getSegmentOffset( final int index ) {
        return ( ( Segment )segments.get( index ) ).offset;
    }

    /**
     * The range drops the text's length from the end; in LineIndex that text is the line's
     * separator.
     */
    public TextRange getSegmentRange( final int index ) {
        Segment segment = ( Segment )segments.get( index );
        return TextRanges.create( segment.offset, segment.length - segment.text.length() );
    }

    public void clear() {
        segments.clear();
    }

    public void insert( final int index,
                        final int offset,
                        final int length,
                        final String text )
    {
        segments.add( index, new Segment( offset, length, text ) );
    }

    public int getSegmentEnd( final int index ) {
        Segment segment = ( Segment )segments.get( index );
        return segment.offset + segment.length;
    }

    public void remove( final int index ) {
        segments.remove( index );
    }

    public void update( final int index, final int offset, final int length ) {
        Segment segment = ( Segment )segments.get( index );
        segment.offset = offset;
        segment.length = length;
    }

    /**
     * Moves the start of every segment from fromIndex on by shift; lengths stay unchanged.
     */
    public void shiftFrom( final int fromIndex, final int shift ) {
        for( int i = fromIndex; i < segments.size(); i++ ) {
            ( ( Segment )segments.get( i ) ).offset += shift;
        }
    }
}
