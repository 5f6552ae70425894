/*
 * Coalesces run requests from any thread into calls of the subclass's doRun on the SWT thread,
 * spaced by intervalMs. requestRun marks the task dirty and, when no timer is pending, posts
 * flushTask on a timer; flush runs it right away if dirty. The flags dirty and queued and the
 * lastRunTime value are shared across threads and touched only under synchronized(this), while
 * doRun itself runs outside the lock.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class DebouncedTask {

    final int intervalMs;

    private final boolean rerunFlag;

    final Runnable flushTask;

    private DisposeCheck disposedCheck;

    /**
     * True while a flushTask timer is pending; runIfNeeded clears it before doRun, so a request
     * made during doRun posts its own timer.
     */
    boolean queued;

    boolean rerun;

    private boolean dirty;

    private long lastRunTime;

    protected abstract void doRun();


    protected DebouncedTask(int intervalMs, boolean rerunFlag,  boolean missingFlag) {
        // Uses a dispose check that always answers false, so runs are never skipped as disposed.
        this(intervalMs, rerunFlag, () -> false);
    }

    protected DebouncedTask(int intervalMs, boolean rerunFlag, @NotNull Control control) {
        this(intervalMs, rerunFlag, control::isDisposed);
    }

    protected DebouncedTask(int intervalMs, boolean rerunFlag, @NotNull DisposeCheck disposedCheck) {
        this.intervalMs = intervalMs;
        this.rerunFlag = rerunFlag;
        this.disposedCheck = disposedCheck;
        this.flushTask = new DebouncedTaskTrigger(this);
    }

    public final void requestRun() {
        this.schedule(false);
    }

    public final void schedule(boolean scheduleAtOnce) {
        boolean shouldFlush = false;
        boolean shouldQueue = false;

        synchronized (this) {
            // Runs at once only if intervalMs has passed since the last run: with intervalMs 100
            // and the last run at 1000, a call at 1150 flushes now, while one at 1050 is queued as
            // by requestRun.
            if (scheduleAtOnce && System.currentTimeMillis() > this.lastRunTime + this.intervalMs) {
                shouldFlush = true;
            } else {
                this.dirty = true;
                if (this.queued) {
                    this.rerun = this.rerunFlag;
                } else {
                    shouldQueue = true;
                    this.queued = true;
                }
            }
        }

        if (shouldFlush) {
            this.flushAsync();
            return;
        }

        if (shouldQueue) {
            SwtThreads.asyncExec(() -> {
                synchronized (this) {
                    SwtThreads.timerExec(this.intervalMs, this.flushTask);
                }
            });
        }
    }

    public final void flush() {
        SwtThreads.checkSwtThread();
        synchronized (this) {
            this.dirty = true;
        }

        this.runIfNeeded();
    }

    public final void flushAsync() {
        SwtThreads.syncExecWhile(this::flush, this.disposedCheck);
    }

    private void runIfNeeded() {
        SwtThreads.checkSwtThread();
        if (this.disposedCheck.isDisposed()) return;

        synchronized (this) {
            if (!this.dirty) return;
            this.dirty = false;
            this.queued = false;
        }

        try {
            this.doRun();
        } finally {
            synchronized (this) {
                this.lastRunTime = System.currentTimeMillis();
                // A request during doRun set dirty again, so another run is timed one interval
                // after this one.
                if (this.dirty) {
                    this.queued = true;
                    SwtThreads.timerExec(this.intervalMs, this.flushTask);
                }
            }
        }
    }
}
