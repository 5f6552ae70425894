/*
 * Keeps a gap buffer of characters, a line index and two marker sets, left- and right-biased, in
 * step through every edit. Reads go directly to the buffer or the line index. setText and
 * replaceText surround the update with before- and after-change listener notifications and pass
 * the same TextEvent to both. Between the two, they update the buffer, then the lines, then the
 * markers.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TextDocument implements TextModel {
    
    private static final Logger log = Log2.getLogger( "st.document" );
    
    private final List listeners;
    private final TextBuffer buffer;
    private final LineModel lines;
    private final TextChangeHandler leftMarkers;
    private final TextChangeHandler rightMarkers;

    public TextDocument() {
        listeners = new ArrayList( 1 );
        buffer = new GapTextBuffer();
        // Line queries and edits go through CachedLineIndex, which wraps the LineIndex.
        lines = new CachedLineIndex( new LineIndex() );
        leftMarkers = new RangeMarkers( Bias.LEFT );
        rightMarkers = new RangeMarkers( Bias.RIGHT );
    }

    @Override
    public int getLength() {
        return buffer.getLength();
    }

    @NotNull
    @Override
    public String getText( final int offset, final int length ) {
        return buffer.getText( offset, length );
    }

    @Override
    public int getLineOfOffset( final int offset ) {
        return lines.lineOfOffset( offset );
    }

    @Override
    public int getLineStart( final int lineIndex ) {
        return lines.lineStartOffset( lineIndex );
    }

    @NotNull
    @Override
    public TextRange getLineRange( final int lineIndex ) {
        return lines.lineRange( lineIndex );
    }

    @Override
    public int getLineCount() {
        return lines.getLineCount();
    }

    @Override
    public int getLineSpan( final int offset, final int length ) {
        return lines.lineSpan( offset, length );
    }

    @Override
    public void replaceText( final int offset, final int length, final String newText ) {
        // Listeners see the event in beforeChange while the old text is still readable, and again
        // in afterChange once buffer, lines and markers hold the new text.
        TextEvent event = new TextEvent( this, offset, length, newText );
        fireBeforeChange( event );
        buffer.replaceText( offset, length, newText );
        lines.replaceText( offset, length, newText );
        int newLength = newText.length();
        leftMarkers.onReplace( offset, length, newLength );
        rightMarkers.onReplace( offset, length, newLength );
        // Logs offset-length and the new text with line breaks escaped, so the entry stays on one
        // line.
        if( log.isClosed() ) {
            log.debug( offset + "-" + length + " \"" + escapeLineBreaks( newText ) + "\"" );
        }
        fireAfterChange( event );
    }

    @Override
    public void addListener( @NotNull final TextModelListener listener ) {
        // Kept in add order; adding a listener twice notifies it twice, and removeListener drops
        // one occurrence.
        listeners.add( listener );
    }

    @Override
    public void removeListener( @NotNull final TextModelListener listener ) {
        listeners.remove( listener );
    }

    @Override
    public void setText( @NotNull final String text ) {
        int length = getLength();
        // A whole-text set is reported as replacing offset 0 through the old length.
        TextEvent event = new TextEvent( this, 0, length, text );
        fireBeforeChange( event );
        buffer.setText( text );
        lines.setText( text );
        leftMarkers.onSetText( text );
        rightMarkers.onSetText( text );
        fireAfterChange( event );
    }

    @Override
    public int countLineBreaks( final String text ) {
        return lines.countLineBreaks( text );
    }

    @NotNull
    private String escapeLineBreaks( final String text ) {
        // Each CR or LF becomes space, backslash, r or n, space. The loop then steps over those
        // inserted characters, none of which is a line break, so "a\r\nb" becomes "a \r  \n b"
        // with literal backslashes.
        StringBuilder builder = new StringBuilder( text );
        for( int i = 0; i < builder.length(); i++ ) {
            char ch = builder.charAt( i );
            if( ch == '\r' ) {
                builder.replace( i, i + 1, " \\r " );
            } else if( ch == '\n' ) {
                builder.replace( i, i + 1, " \\n " );
            }
        }
        return builder.toString();
    }
    
    /**
     * Runs in registration order; a listener that throws here stops replaceText or setText before
     * the buffer changes.
     */
    private void fireBeforeChange( final TextEvent event ) {
        Iterator iterator = listeners.iterator();
        while( iterator.hasNext() ) {
            ( ( TextModelListener )iterator.next() ).beforeChange( event );
        }
    }

    private void fireAfterChange( final TextEvent event ) {
        Iterator iterator = listeners.iterator();
        while( iterator.hasNext() ) {
            ( ( TextModelListener )iterator.next() ).afterChange( event );
        }
    }
}
