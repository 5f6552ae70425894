/*
 * Line lookup contract: offsets to line numbers, line starts and ranges, counts, and whole-text
 * and range edits that keep it current. LineIndex implements it, and TextDocument forwards its
 * line queries here.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface LineModel {

    int lineOfOffset( final int offset );
    
    int lineStartOffset( int lineIndex );
    
    @NotNull
    TextRange lineRange( int lineIndex);
    
    int getLineCount();
    
    int lineSpan( int offset, int length );
    
    int countLineBreaks( @NotNull String text );
    
    void setText( @NotNull String text );
    
    void replaceText( int startOffset, int replacedLength, @NotNull String newText ); 
}
