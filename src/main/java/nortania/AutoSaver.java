/*
 * A delayed action, restarted through flusher, waits on a gate that markChanged opens and then
 * calls the subclass's flush with force set.
 */
package nortania;

public abstract class AutoSaver {
	private final Gate timer = new Gate(false);

	// Restarts the delayed flush on every change.
	protected final ChangeListener flusher;

	protected abstract void flush(boolean force);

	protected AutoSaver() {
		final DelayedAction delayed = DelayedAction.once(5_000, () -> {
			timer.await();
			flush(true);
		});

		flusher = () -> delayed.reset();
	}

	protected void markChanged() {
		timer.open();
	}
}
