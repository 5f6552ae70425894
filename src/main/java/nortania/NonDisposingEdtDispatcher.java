package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Schedules and executes actions in EDT.
 * Contrary to {@link DisposableEdtDispatcher}, it never reports itself as disposed.
 */
public final class NonDisposingEdtDispatcher extends EdtDispatcher {
    /**
     * @param callback
     *          Will be used while executing scheduled runnables.
     */
    public NonDisposingEdtDispatcher( @NotNull ShellProvider callback ) {
        super( callback );
    }


    @Override
    public boolean isDisposed() {
        return false;
    }
}
