/*
 * Character storage contract of length, range reads, whole-text set and range replace;
 * GapTextBuffer implements it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface TextBuffer {

    int getLength();

    @NotNull
    String getText( int offset, int length );
    
    void setText( @NotNull String text );
    
    void replaceText( int offset, int length, @NotNull String text );
}
