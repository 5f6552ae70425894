/*
 * One action that starts a background search and, while a search is running, stops it instead; its
 * label reads Search or Stop to match. The current cancel flag marks a running search and is also
 * the token handed to the task. Follow-up UI work runs on the SWT thread while the dispose check
 * allows it.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class SearchToggle extends BaseAction {

    private final Executor executor;
    final DisposeCheck disposable;
    @Nullable
    private SearchCancelFlag currentStop;

    @Nullable
    protected abstract SearchTask createTask();

    protected SearchToggle(@NotNull Executor executor, @NotNull DisposeCheck disposable) {
        this.executor = executor;
        this.disposable = disposable;
        setStop(null);
    }

    @Override
    protected final void execute() {
        // A live flag means a search is running, so this call cancels it and resets the label
        // without starting a new one.
        if (currentStop != null) {
            currentStop.cancel();
            setStop(null);
            return;
        }
        SearchTask t = createTask();
        // A null task means there is nothing to search, so nothing starts.
        if (t == null) {
            return;
        }

        SearchCancelFlag u = new SearchCancelFlag(this);
        setStop(u);

        executor.execute(() -> {
            Runnable runnable = t.search(u);
            if (runnable != null) {
                SwtThreads.syncExecWhile(() -> {
                    runnable.run();
                    setEnabled(false);
                }, disposable);
                // After results are applied, the action stays disabled for one second before the
                // block below re-enables it.
                ThreadUtil.sleepMillis(1000L);
            }

            SwtThreads.syncExecWhile(() -> {
                // The flag is cleared only if no newer run has replaced it since this one started.
                if (currentStop == u) {
                    setStop(null);
                }
                setEnabled(true);
            }, disposable);
        });
    }

    private void setStop(@Nullable SearchCancelFlag stop) {
        this.currentStop = stop;
        setText(stop != null ? "Stop" : "Search");
    }
}
