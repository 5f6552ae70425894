/*
 * Stores editable text as head, gap and tail, and the text is the three joined in that order. An
 * edit that falls inside the gap and keeps the gap under maxGapSize changes the StringBuilder in
 * place. Any other edit rebuilds all three parts, so the gap holds the new text plus up to
 * maxPrefixSize characters before it and up to maxSuffixSize after it. getText reads across part
 * boundaries by offset, and the rebuild uses it to copy the old text before any part is
 * reassigned.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class GapTextBuffer implements TextBuffer {
    
    private final StringBuilder gap;
    private final int maxGapSize;
    private final int maxPrefixSize;
    private final int maxSuffixSize;
    
    private String head;
    private String tail;
    
    public GapTextBuffer() {
        this( 1000, 100, 200 );
    }

    public GapTextBuffer( final int maxGapSize,
                          final int maxPrefixSize,
                          final int maxSuffixSize )
    {
        gap = new StringBuilder();
        head = "";
        tail = "";
        // The limits must satisfy maxGapSize and maxPrefixSize at least 1 and maxPrefixSize <
        // maxSuffixSize < maxGapSize; the defaults 1000, 100, 200 do.
        if( maxGapSize < 1 ) {
            throw new IllegalArgumentException();
        }
        if( maxPrefixSize < 1 ) {
            throw new IllegalArgumentException();
        }
        if( maxPrefixSize >= maxSuffixSize ) {
            throw new IllegalArgumentException();
        }
        if( maxGapSize <= maxSuffixSize ) {
            throw new IllegalArgumentException();
        }
        this.maxGapSize = maxGapSize;
        this.maxPrefixSize = maxPrefixSize;
        this.maxSuffixSize = maxSuffixSize;
    }

    @Override
    public int getLength() {
        return head.length() + gap.length() + tail.length();
    }

    @NotNull
    @Override
    public String getText( final int segmentStart, final int segmentLength ) {
        if( segmentStart < 0 ) {
            throw new IllegalArgumentException();
        }
        if( segmentLength < 0 ) {
            throw new IllegalArgumentException();
        }
        if( segmentStart + segmentLength > getLength() ) {
            throw new IllegalArgumentException();
        }
        String result;
        // A segment wholly inside head, or wholly inside tail (starting at or after head plus
        // gap), is a single substring.
        if( segmentStart + segmentLength <= head.length() ) {
            result = head.substring( segmentStart, segmentStart + segmentLength );
        } else if( segmentStart >= getPrefixLength() ) {
            int offset = segmentStart - getPrefixLength();
            result = tail.substring( offset, offset + segmentLength );
        } else {
            // Otherwise the segment starts in head or gap and crosses a boundary, so it is copied
            // part by part; srcOffset is reset to 0 because each later part is read from its own
            // start. With head "ab", gap "cd", tail "ef", getText(1, 4) copies "b", "cd", "e".
            char[] destination = new char[ segmentLength ];
            int destOffset = 0;
            int srcOffset = segmentStart;
            int charCount = segmentLength;
            if( charCount > 0 ) {
                if( srcOffset < head.length() ) {
                    int count = head.length() - srcOffset;
                    head.getChars( srcOffset, srcOffset + count, destination, destOffset );
                    destOffset += count;
                    srcOffset = 0;
                    charCount -= count;
                } else {
                    // The start lies in the gap, so make it relative to the gap.
                    srcOffset -= head.length();
                }
            }
            if( charCount > 0 && srcOffset < gap.length() ) {
                // The segment may end inside the gap.
                int count = Math.min( charCount, gap.length() - srcOffset );
                gap.getChars( srcOffset, srcOffset + count, destination, destOffset );
                destOffset += count;
                srcOffset = 0;
                charCount -= count;
            }
            if( charCount > 0 ) {
                tail.getChars( srcOffset, srcOffset + charCount, destination, destOffset );
            }
            result = new String( destination );
        }
        return result;
    }
    
    @Override
    public void replaceText( final int segmentStart,
                             final int segmentLength,
                             @NotNull final String newText )
    {
        if( segmentStart < 0 ) {
            throw new IllegalArgumentException();
        }
        if( segmentLength < 0 ) {
            throw new IllegalArgumentException();
        }
        if( segmentStart + segmentLength > getLength() ) {
            throw new IllegalArgumentException();
        }
        // In place only if the range lies in the gap (touching head's end or tail's start still
        // counts) and the new gap length stays below maxGapSize.
        if(    segmentStart >= head.length()
            && segmentStart + segmentLength <= head.length() + gap.length()
            && gap.length() - segmentLength + newText.length() < maxGapSize )
        {
            int gapStart = segmentStart - head.length();
            gap.replace( gapStart, gapStart + segmentLength, newText );
        } else {
            int lengthDelta = newText.length() - segmentLength;
            // A growing edit keeps fewer prefix characters. Example with defaults, 5000 characters
            // all in head, inserting "ab" at 3000: prefix min(3000, 98) = 98, head 2902, suffix
            // min(2000, 200) = 200, tail 1800, so the gap is 98 + 2 + 200 = 300 and the total is
            // 5002.
            int newPrefixLength = Math.max( 0, Math.min( segmentStart,
                                                         maxPrefixSize - Math.max( 0, lengthDelta ) ) );
            int newHeadLength = Math.max( 0, segmentStart - newPrefixLength );
            int endOffset = segmentStart + segmentLength;
            int postFixLength = getLength() - endOffset;
            int newSuffixLength = Math.min( postFixLength, maxSuffixSize );
            int newTailLength = postFixLength - newSuffixLength;
            // These reads use the old parts and offsets, so all four must run before head, gap or
            // tail is assigned.
            String newHead = getText( 0, newHeadLength );
            String newPrefix = getText( newHeadLength, newPrefixLength );
            String newSuffix = getText( endOffset, newSuffixLength );
            String newTail = getText( getLength() - newTailLength, newTailLength );
            head = newHead;
            gap.setLength( 0 );
            gap.append( newPrefix );
            gap.append( newText );
            gap.append( newSuffix );
            tail = newTail;
        }
    }

    @Override
    public void setText( @NotNull final String text ) {
        // All text goes into head with an empty gap, so the next edit is rebuilt unless it inserts
        // fewer than maxGapSize characters at the very end.
        setParts( text, "", "" );
    }

    private void setParts( @NotNull final String newHead,
                           @NotNull final String newGap,
                           @NotNull final String newTail )
    {
        head = newHead;
        gap.setLength( 0 );
        gap.append( newGap );
        tail = newTail;
    }
    
    /**
     * Offset where tail begins.
     */
    private int getPrefixLength() {
        return head.length() + gap.length();
    }
}
