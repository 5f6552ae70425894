/*
 * Cancellation token that reads the owning fetch task's cancelled flag while holding the task's
 * lock, so it sees what UpdateFetchTask.cancel set on another thread.
 */
package nortania;

class FetchCancelCheck implements CancelToken {

	final UpdateFetchTask owner;

	FetchCancelCheck(UpdateFetchTask owner) {
		this.owner = owner;
	}

	@Override
	public boolean isCancelled() {
		synchronized (owner) {
			return owner.cancelled;
		}
	}

	@Override
	public void setCancelled(boolean cancelled) {
		// ignore
	}

}
