/*
 * Immutable record of one edit handed to listeners: the model, the offset, how many characters
 * were replaced, and the text put in; setText reports offset 0 and the whole old length.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TextEvent {
    
    private final TextModel source;
    public final int offset;
    public final int replacedLength;
    public final String newText;

    public TextEvent( @NotNull final TextModel source,
                      final int offset,
                      final int replacedLength,
                      final String newText )
    {
        this.source = source;
        this.offset = offset;
        this.replacedLength = replacedLength;
        this.newText = newText;
    }
}
