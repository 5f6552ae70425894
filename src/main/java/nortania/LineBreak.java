/*
 * One line separator found in a string: its start offset and its one or two characters, copied
 * from the source. The constructor rejects a negative offset, a length outside 1 to 2, or a range
 * past the string's end.
 */
package nortania;

final class LineBreak {

    // immutable
    protected final String separator;
    // immutable
    protected final int offset;

    protected LineBreak( final int offset, final int length, final String source ) {
        if( offset < 0 ) {
            throw new IllegalArgumentException();
        }
        if( length < 1 ) {
            throw new IllegalArgumentException();
        }
        if( length > 2 ) {
            throw new IllegalArgumentException();
        }
        if( offset + length > source.length() ) {
            throw new IllegalArgumentException();
        }
        this.offset = offset;
        this.separator = source.substring( offset, offset + length );
    }

    protected int length() {
        return separator.length();
    }
}
