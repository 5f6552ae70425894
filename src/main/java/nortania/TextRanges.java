package nortania;

import org.jetbrains.annotations.NotNull;

public final class TextRanges {

    @NotNull
    public static TextRange create( final int start, final int length ) {
        if( start < 0 ) {
            throw new IllegalArgumentException();
        }
        if( length < 0 ) {
            throw new IllegalArgumentException();
        }
        return new DefaultTextRange( start, length );
    }

    /**
     * Compares a specified offset with the offset range denoted by a specified
     * range.
     * 
     * @param textRange
     *            The range not to be null.
     * @param offset
     *            The offset to compare with the range. Assumed not to be
     *            negative.
     * @param greedy
     *            if true, then an an offset identical to the right border of the
     *            range counts as <em>within</em> it, otherwise as
     *            <em>greater than</em> it
     * 
     * @return -1 (i.e. before range) if offset &lt; range.getOffset(),
     *         <br/>
     *         0 (i.e. within range) if within or - depending on greediness
     *         flag - at the end of the range,
     *         <br/>
     *         1 (i.e. beyond range) otherwise
     */
    public static int compareOffset( @NotNull final TextRange textRange,
                                     final int offset,
                                     final boolean greedy )
    {
        int result;
        int intermediate = offset - textRange.getOffset();
        if( intermediate < 0 ) {
            result = -1;
        } else {
            int length = textRange.getLength();
            if( intermediate > length ) {
                result = 1;
            } else if( intermediate < length || greedy ) {
                result = 0;
            } else // offset == range.getOffset()+length and ! greedy
                result = 1;
        }
        return result;
    }
}
