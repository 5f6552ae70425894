package nortania;

import org.jetbrains.annotations.NotNull;
 
/**
 * Holds the data for a line: its start offset, its length including the
 * line separator, and the line separator itself.
 */
final class Segment {

    // the line separator, immutable
    final String text;

    // Start offset of the line
    int offset;

    // Length of the line including its separator
    int length;
    
    protected Segment( final int startOffset,
                       final int length,
                       @NotNull final String separator )
    {
        if( startOffset < 0 ) {
            throw new IllegalArgumentException();
        }
        if( length < separator.length() ) {
            throw new IllegalArgumentException();
        }
        this.offset = startOffset;
        this.length = length;
        this.text = separator.intern();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append( offset );
        builder.append( "+" );
        builder.append( length );
        builder.append( " " );
        if( "\n".equals( text ) ) {
            builder.append( "\\n" );
        } else if( "\r\n".equals( text ) ) {
            builder.append( "\\r\\n" );
        } else if( "\r".equals( text ) ) {
            builder.append( "\\r" );
        } else {
            builder.append( text );
        }
        return builder.toString();
    }
}
