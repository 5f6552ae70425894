/*
 * Debounced task whose runs flush the owning ThrottledResultList's buffered items into its table.
 */
package nortania;

class ResultFlushTask extends DebouncedTask {

    final ThrottledResultList owner;

    ResultFlushTask(ThrottledResultList owner, int intervalMs, boolean immediate, DisposeCheck disposedCheck) {
        super(intervalMs, immediate, disposedCheck);
        this.owner = owner;
    }

    @Override
    protected void doRun() {
        owner.flush();
    }
}
