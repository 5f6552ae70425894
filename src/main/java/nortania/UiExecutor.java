package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Something like an ExecutorService, but supports the Runnable only.
 */
public interface UiExecutor {
    /**
     * Runs the runnable in the UI thread.
     */
    void executeInUiThread(@NotNull Runnable runnable);

    /**
     * Returns an executor that runs the runnables in the UI thread, using the given dispose check.
     */
    static UiExecutor forDisplay(@NotNull DisposeCheck display) {
        return (r) -> SwtThreads.syncExecWhile(r, display);
    }
}
