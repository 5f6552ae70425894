/*
 * Runs EdtRunnable work asynchronously on the SWT thread, giving each runnable the ShellProvider
 * passed at construction and passing this object to SwtThreads.asyncExecWhile as its DisposeCheck.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Schedules and executes actions in EDT.
 */
abstract class EdtDispatcher implements EdtScheduler, DisposeCheck {
    private final ShellProvider callback;


    protected EdtDispatcher( @NotNull ShellProvider callback ) {
        this.callback = callback;
    }


    @Override
    public void schedule( @NotNull EdtRunnable runnable ) {
        SwtThreads.checkNotSwtThread();
        SwtThreads.asyncExecWhile(
            () -> runnable.runInEdt( callback ),
            this
        );
    }
}
