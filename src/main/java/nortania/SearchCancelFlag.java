/*
 * Cancellation token for one SearchToggle run; it counts as cancelled once cancel is called or the
 * owner's dispose check reports disposed.
 */
package nortania;

class SearchCancelFlag implements CancelToken {

    private boolean cancelled;
    final SearchToggle owner;

    SearchCancelFlag(SearchToggle owner) {
        this.owner = owner;
    }

    @Override
    public synchronized boolean isCancelled() {
        return owner.disposable.isDisposed() || cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
    }

    public synchronized void cancel() {
        cancelled = true;
    }
}
