/*
 * Blocks threads until a monitor-guarded flag is open; opening or closing wakes all waiters, and
 * passThrough lets one waiter through before shutting it again.
 */
package nortania;

public final class Gate {
	private boolean open;

	public Gate(boolean open) {
		this.open = open;
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized void close() {
		if (!open)
			return;
		open = false;
		notifyAll();
	}

	public synchronized void open() {
		if (open)
			return;
		open = true;
		notifyAll();
	}

	public synchronized void await() {
		boolean interrupted = false;
		while (!open) {
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt is recorded rather than ending the wait, then restored once the
				// gate opens.
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}

	public synchronized void passThrough() {
		// Both calls run under one lock, so each opening admits only one thread.
		await();
		close();
	}
}
