/*
 * Debounced task whose run executes the owning DeferredRunner's current pendingTask while holding
 * the owner's lock, so schedule cannot swap it mid-run.
 */
package nortania;

class DeferredRunnerTimer extends DebouncedTask {
    final DeferredRunner owner;

    DeferredRunnerTimer(DeferredRunner owner, int intervalMs, boolean rerunFlag, DisposeCheck disposedCheck) {
        super(intervalMs, rerunFlag, disposedCheck);
        this.owner = owner;
    }

    @Override
    protected void doRun() {
        synchronized (this.owner) {
            this.owner.pendingTask.run();
        }
    }
}
