/*
 * Adapts an EditorTable to FileCountLabelUpdater. The match count is the table's item count, and
 * each message, null included, becomes the tooltip of the table's control.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class DelegatingValueAdapter extends FileCountLabelUpdater {

    private final EditorTable delegate;

    public DelegatingValueAdapter( EditorTable delegate ) {
        this.delegate = delegate;
    }

    @Override
    protected int countMatches() {
        return delegate.getItemCount();
    }

    @Override
    protected void setMessage( @Nullable String message ) {
        delegate.getControl().setToolTipText( message );
    }

}
