/*
 * Wraps a LineModel and remembers the answer to the most recent lineOfOffset query, forwarding
 * every other call to the wrapped model. Both text-changing methods clear the memo before
 * delegating, so after setText or replaceText through this wrapper the next query goes to the
 * delegate.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class CachedLineIndex implements LineModel {

    private final LineModel delegate;
    /**
     * Despite its name, holds the offset of the last lineOfOffset query; -1 means nothing is
     * cached.
     */
    private int cachedLine;
    /**
     * Holds the line the delegate returned for that offset.
     */
    private int cachedOffset;

    public CachedLineIndex(@NotNull LineModel model) {
        cachedLine = -1;
        cachedOffset = -1;
        this.delegate = model;
    }

    @Override
    public int lineOfOffset(int offset) {
        // Asking for offset 120 twice in a row returns the stored line the second time without
        // calling the delegate; any other offset replaces the memo, and negative offsets never hit
        // it.
        if (cachedLine < 0 || offset != cachedLine) {
            int result = delegate.lineOfOffset(offset);
            cachedLine = offset;
            cachedOffset = result;
            return result;
        }
        else {
            return cachedOffset;
        }
    }

    @Override
    public int lineStartOffset(int lineIndex) {
        return delegate.lineStartOffset(lineIndex);
    }

    @NotNull
    @Override
    public TextRange lineRange(int lineIndex) {
        return delegate.lineRange(lineIndex);
    }

    @Override
    public int getLineCount() {
        return delegate.getLineCount();
    }

    @Override
    public int lineSpan(int offset, int length) {
        return delegate.lineSpan(offset, length);
    }

    @Override
    public int countLineBreaks(@NotNull String text) {
        return delegate.countLineBreaks(text);
    }

    @Override
    public void setText(@NotNull String text) {
        invalidateCache();
        delegate.setText(text);
    }

    @Override
    public void replaceText(int offset, int replaceLength, @NotNull String text) {
        invalidateCache();
        delegate.replaceText(offset, replaceLength, text);
    }

    private void invalidateCache() {
        cachedOffset = -1;
        cachedLine = -1;
    }
}
