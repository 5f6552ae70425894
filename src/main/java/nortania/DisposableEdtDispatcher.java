package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Schedules and executes actions in EDT.
 * Contrary to {@link NonDisposingEdtDispatcher}, it checks whether the given window is disposed.
 */
public final class DisposableEdtDispatcher extends EdtDispatcher {
    private final AbstractWindow disposable;


    public DisposableEdtDispatcher( @NotNull AbstractWindow disposable, @NotNull ShellProvider callback ) {
        super( callback );

        this.disposable = disposable;
    }


    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
