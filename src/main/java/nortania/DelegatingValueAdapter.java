package nortania;

import org.jetbrains.annotations.Nullable;

public final class DelegatingValueAdapter extends FileCountLabelUpdater {

    private EditorTable delegate;

    @Override
    protected int countMatches() {
        return delegate.getMatchCount();
    }

    @Override
    protected void setMessage( @Nullable String message ) {
        delegate.showMessage( message );
    }

}
