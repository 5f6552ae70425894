/*
 * Maps character offsets to line numbers for a text whose characters it does not store. Each line
 * that ends in a separator (CR, LF or CRLF) is one SegmentList entry. The entry holds the line's
 * start, its length including the separator, and the separator string. The final line, after the
 * last separator, has no entry and is tracked by lastLineStart and textLength, so there is always
 * one more line than entries. setText builds the entries from scratch, and replaceText patches
 * only the lines an edit touches and then shifts later entries.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of a text lines search index. <br/>
 * <em>This class is not thread-safe.</em>
 */
public final class LineIndex implements LineModel {

    /**
     * Entries stay in offset order, each starting where the previous one ends.
     */
    private final SegmentList segments;
    // Offset of the start of the last line, i.e. the first offset after the
    // last line separator.
    private int lastLineStart;
    // Caches the length of the text, used for range checks.
    private int textLength;

    public LineIndex() {
        segments = new SegmentList();
    }

    @Override
    public int lineOfOffset( final int offset ) {
        if( offset < 0 ) {
            throw new IllegalArgumentException();
        }
        if( offset > textLength ) {
            throw new IllegalArgumentException();
        }
        int from = 0;
        int to = segments.getSegmentCount();
        // Offsets from lastLineStart through textLength belong to the last line, which has no
        // entry and is numbered by the entry count.
        if( offset >= lastLineStart ) {
            return to;
        }
        while( true ) {
            int index = ( from + to ) / 2;
            int result = segments.compareToOffset( index, offset );
            if( result == 0 ) {
                return index;
            } else if( result < 0 ) {
                if( index == to ) {
                    return from;
                }
                to = index;
            } else {
                from = index + 1;
            }
        }
    }

    @Override
    public int lineStartOffset( final int lineIndex ) {
        if( lineIndex < 0 ) {
            throw new IllegalArgumentException();
        }
        int segmentCount = segments.getSegmentCount();
        if( lineIndex > segmentCount ) {
            throw new IllegalArgumentException();
        }
        if( lineIndex == segmentCount ) {
            return lastLineStart;
        }
        return segments.getSegmentOffset( lineIndex );
    }

    @NotNull
    @Override
    public TextRange lineRange( final int lineIndex ) {
        if( lineIndex < 0 ) {
            throw new IllegalArgumentException();
        }
        int segmentCount = segments.getSegmentCount();
        if( lineIndex > segmentCount ) {
            throw new IllegalArgumentException();
        }
        // The last line runs from lastLineStart to the end of the text and has no separator.
        if( lineIndex == segmentCount ) {
            return TextRanges.create( lastLineStart, textLength - lastLineStart );
        }
        return segments.getSegmentRange( lineIndex );
    }

    @Override
    public int getLineCount() {
        // One more than the entries, so empty text has one line.
        return segments.getSegmentCount() + 1;
    }

    @Override
    public int lineSpan( final int offset, final int length ) {
        if( offset < 0 || length < 0 ) {
            throw new IllegalArgumentException();
        }
        int endOffset = offset + length;
        if( endOffset > textLength ) {
            throw new IllegalArgumentException();
        }
        // Counts the line boundaries the range crosses; an end at or before the first line's
        // separator gives 0. For "ab\ncd", (1, 1) ends at 2 and gives 0, and (1, 2) ends at 3 and
        // gives 1.
        int firstLine = lineOfOffset( offset );
        TextRange firstSegmentRange = lineRange( firstLine );
        if( endOffset <= firstSegmentRange.getOffset() + firstSegmentRange.getLength() ) {
            return 0;
        }
        return lineOfOffset( endOffset ) - firstLine;
    }

    @Override
    public int countLineBreaks( @NotNull final String text ) {
        // CRLF counts once and a lone CR or LF counts once each, so "a\r\nb\rc\n" gives 3.
        int count = 0;
        int offset = 0;
        LineBreak lineBreak = findLineBreak( 0, text );
        while( lineBreak != null ) {
            count++;
            offset = lineBreak.offset + lineBreak.length();
            lineBreak = findLineBreak( offset, text );
        }
        return count;
    }

    @Override
    public void setText( @NotNull final String text ) {
        segments.clear();
        textLength = text.length();
        int offset = 0;
        int lastSegmentIndex = 0;
        LineBreak lineBreak = findLineBreak( offset, text );
        // store lines and positions where line breaks were found
        while( lineBreak != null ) {
            // Entry length runs from the line start through the separator: "ab\r\ncd" gives one
            // entry at 0 of length 4 and lastLineStart 4.
            int length = lineBreak.offset - offset + lineBreak.length();
            segments.insert( lastSegmentIndex++, offset, length, lineBreak.separator );
            offset += length;
            lineBreak = findLineBreak( offset, text );
        }
        lastLineStart = offset;
    }

    @Override
    public void replaceText( final int startOffset,
                             final int replacedLength,
                             @NotNull final String newText )
    {
        int endOffset = startOffset + replacedLength;
        if( startOffset < 0 || replacedLength < 0 || endOffset > textLength ) {
            throw new IllegalArgumentException();
        }
        // Both ends must get 0 from TextRanges.compareOffset against their line's range, which
        // leaves out the separator; otherwise the method throws before any entry changes.
        int startSegment = lineOfOffset( startOffset );
        TextRange startSegmentRange = lineRange( startSegment );
        if( TextRanges.compareOffset( startSegmentRange, startOffset, true ) != 0 ) {
            throw new IllegalArgumentException( "Start must not be within line separators" );
        }
        // The source must break at the end of a line, so the end offset must
        // have a line number
        int endSegment = lineOfOffset( endOffset );
        if( TextRanges.compareOffset( lineRange( endSegment ), endOffset, true ) != 0 ) {
            throw new IllegalArgumentException( "End must not be within line separators" );
        }
        // The offset of the source end-line separator where the destination
        // start-line separator must be moved
        int sourceOffset = endSegment < segments.getSegmentCount()
                                                                  ? segments.getSegmentEnd( endSegment )
                                                                  : this.textLength;
        // remove destination segments
        for( int i = startSegment; i < endSegment; i++ ) {
            // Removing at startSegment each time works because the list closes up; afterwards the
            // end line's entry, if it has one, sits at startSegment.
            segments.remove( startSegment );
        }
        int offset = startSegmentRange.getOffset();
        int cumLength = startOffset - offset;
        int destSegment = startSegment;
        int newOffset = 0;
        LineBreak lineBreak = findLineBreak( newOffset, newText );
        // last line break offset (= position + length of
        // the line break, e.g. 2 if \r\n)
        while( lineBreak != null ) {
            // Each break in newText closes a line starting at offset; only the first such line
            // also carries the cumLength characters of the start line that come before
            // startOffset.
            int segmentLength = lineBreak.offset - newOffset + lineBreak.length();
            newOffset += segmentLength;
            int newLength = segmentLength + cumLength;
            segments.insert( destSegment++, offset, newLength, lineBreak.separator );
            cumLength = 0;
            offset += newLength;
            lineBreak = findLineBreak( newOffset, newText );
        }
        // The length difference
        int moveText = newText.length() - replacedLength;
        // The end line's entry is moved to offset. Its new length is the kept start-line
        // characters (only if newText had no break), plus the rest of the end line from endOffset
        // through its separator, plus newText after its last break. Example: "ab\ncd\nef" with (1,
        // 3, "X\nY") removes entry 0 and inserts (0, 3). The old line-1 entry becomes (3, 0 + 6 -
        // 4 + 3 - 2 = 3), giving "aX\n", "Yd\n", "ef".
        if( destSegment < segments.getSegmentCount() ) {
            segments.update( destSegment, offset, cumLength
                                                  + sourceOffset - endOffset
                                                  + newText.length()
                                                  - newOffset );
            destSegment++;
            // shift lines from original destinationEndLine to the end of the
            // document
            segments.shiftFrom( destSegment, moveText );
            lastLineStart += moveText;
        } else {
            // The edit reached the last line, so the last new break, or the start line if there
            // was none, now begins the last line.
            lastLineStart = offset;
        }
        // Updated last because the range checks and lineOfOffset calls above need the pre-edit
        // length.
        textLength += moveText;
    }

    @Nullable
    private LineBreak findLineBreak( final int startPosition,
                                     final String searchString )
    {
        // Returns the first separator at or after startPosition, or null. The next character
        // decides a CR. A CR followed by LF is a two-character break. A CR followed by anything
        // else, even another CR, is a one-character break. A CR at the very end is also a
        // one-character break.
        boolean lastCharacterIsReturn = false;
        int i = startPosition;
        for(; i < searchString.length(); i++ ) {
            char ch = searchString.charAt( i );
            if( lastCharacterIsReturn ) {
                return ch == '\n' ? new LineBreak( i - 1, 2, searchString )
                                                               : new LineBreak( i - 1,
                                                                                1,
                                                                                searchString );
            }
            if( ch == '\r' ) {
                lastCharacterIsReturn = true;
            } else if( ch == '\n' ) {
                return new LineBreak( i, 1, searchString );
            }
        }
        // Document ends with carriage return
        return lastCharacterIsReturn
                                    ? new LineBreak( i - 1, 1, searchString )
                                                             : null;
    }
}
