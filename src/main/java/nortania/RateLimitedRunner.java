/*
 * Runs submitted tasks at most once per interval: a task arriving too soon after the last run is
 * held as the single pending task while a timer starts, and flushPending runs whatever is still
 * held. A newer deferred task replaces an older one.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RateLimitedRunner {

    private static final Logger log = Log2.getLogger("q.ui.refresh.rate-limited");

    private final WidgetTimer timer;

    private final int intervalMs;

    private Runnable pending;

    private long lastRunTime;

    public RateLimitedRunner(int intervalMs, @NotNull Control control) {
        this.intervalMs = intervalMs;
        this.timer = new RateLimitedTimer(this, intervalMs, true, control);
    }

    public void submit(Runnable task) {
        // lastRunTime starts at zero, so the first submit runs at once; with a 100 ms interval and
        // a last run at 1000, a submit at 1050 is deferred.
        if (System.currentTimeMillis() - this.lastRunTime >= this.intervalMs) {
            this.runNow(task);
            return;
        }
        this.pending = task;
        this.timer.start();
    }

    public void flushPending() {
        Runnable task = this.pending;
        if (task == null) return;
        log.debug("Flushing pending runnable");
        this.pending = null;
        this.runNow(task);
    }

    private void runNow(Runnable task) {
        log.debug("Running " + task);
        task.run();
        // Clearing here discards any deferred task that an immediate run has superseded.
        this.pending = null;
        this.lastRunTime = System.currentTimeMillis();
    }
}
