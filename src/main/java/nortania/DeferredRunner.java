/*
 * Keeps only the latest scheduled Runnable in pendingTask; with a nonzero delay the debounced
 * DeferredRunnerTimer later runs whichever task is pending then, so a burst of calls collapses
 * into one run.
 */
package nortania;

public final class DeferredRunner {

    private final DebouncedTask timer;

    private final int delayMs;

    private final DisposeCheck control;

    Runnable pendingTask;

    public DeferredRunner(int delayMs, DisposeCheck control) {
        this.delayMs = delayMs;
        this.control = control;
        this.timer = new DeferredRunnerTimer(this, delayMs, true, control);
    }

    public void schedule(Runnable task) {
        synchronized (this) {
            this.pendingTask = task;
        }

        // A zero delay skips the timer and runs this task via syncExecWhile.
        if (this.delayMs == 0) {
            SwtThreads.syncExecWhile(() -> {
                task.run();
            }, this.control);
        } else {
            this.timer.requestRun();
        }
    }
}
