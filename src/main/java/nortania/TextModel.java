/*
 * Contract that TextDocument implements: character reads, offset-to-line lookups, whole-text and
 * range edits, and registration of listeners notified around edits.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface TextModel {

    int getLength();
    
    @NotNull
    String getText( int offset, int length );
    
    int getLineOfOffset( int offset );
    
    int getLineStart( int lineIndex );
    
    @NotNull
    TextRange getLineRange( int lineIndex );
    
    int getLineCount();
    
    int getLineSpan( int offset, int length );
    
    int countLineBreaks( String text );
    
    void setText( @NotNull String newText );
    
    void replaceText( int startOffset, int replacedLength, String newText );
    
    void addListener( @NotNull TextModelListener listener );
    
    void removeListener( @NotNull TextModelListener listener );    
}
