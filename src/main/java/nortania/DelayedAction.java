package nortania;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class DelayedAction {

	private final static Logger log = Log2.getLogger("q.timer");

	/**
	 * Daemon timer, so pending actions do not keep the JVM alive; every action runs one at a time
	 * on its single thread.
	 */
	private static Timer sharedTimer = new Timer(true);

	private final boolean repeating;
	private final Timer timer;
	private final Runnable action;
	private TimerTask task;
	private long delay;

	private boolean running;

	@NotNull
	public static DelayedAction periodic(long delay, @NotNull Runnable action) {
		return new DelayedAction(delay, true, action);
	}

	@NotNull
	public static DelayedAction once(long delay, @NotNull Runnable action) {
		return new DelayedAction(delay, false, action);
	}

	@NotNull
	public static DelayedAction startPeriodic(long delay, @NotNull Runnable action) {
		DelayedAction task = periodic(delay, action);
		task.schedule();
		return task;
	}

	/**
	 * Runs the action after one second, then repeatedly with the given delay.
	 */
	public static void runRepeatedly(long delay, @NotNull Runnable action) {
		startOnce(1000, () -> {
			action.run();
			DelayedAction.startPeriodic(delay, action);
		});
	}

	@NotNull
	public static DelayedAction startOnce(long delay, @NotNull Runnable action) {
		DelayedAction task = once(delay, action);
		task.schedule();
		return task;
	}

	/**
	 * Runs the action once after the given delay, passing it the scheduled instance.
	 */
	public static void periodicWith(long delay, @NotNull Consumer<DelayedAction> action) {
		ValueHolder holder = new ValueHolder();
		// The lambda reads the holder only when the timer fires, which is after the next statement
		// has stored the instance.
		DelayedAction task = once(delay, () -> action.accept((DelayedAction)holder.getNonNull()));
		holder.getAndSet(task);
		task.schedule();
	}

	private DelayedAction(long delay, boolean repeating, @NotNull Runnable action) {
		this.delay = delay;
		this.repeating = repeating;
		this.action = action;

		synchronized (DelayedAction.class) {
			timer = sharedTimer;
		}
	}

	public synchronized void setDelay(long delay) {
		this.delay = delay;
	}

	public void schedule() {
		scheduleTask();
	}

	public synchronized void cancel() {
		if (task == null)
			return;
		task.cancel();
		task = null;
	}

	public void reset() {
		cancel();
		schedule();
	}

	private synchronized void scheduleTask() {
		// A zero delay turns scheduling off, and an already pending task makes this call do
		// nothing.
		if (delay == 0)
			return;
		if (task != null)
			return;

		task = new DelayedActionTask(this);
		try {
			timer.schedule(task, delay);
		} catch (Exception e) {
			// Clearing the task lets a later schedule call try again after Timer rejects it, for
			// example for a negative delay.
			task = null;
			log.error("could not schedule task", e);
		}
	}

	final void fire() {
		synchronized (this) {
			if (running)
				return;
			running = true;
		}
		try {
			boolean execute;
			synchronized (this) {
				// If cancel cleared the task after the timer had already picked it up, the action
				// is skipped.
				execute = task != null;
				task = null;
			}
			if (execute)
				action.run();
			synchronized (this) {
				// The next run is scheduled only after the action returns, so runs are spaced by
				// the delay plus the run time. If the action throws, no next run is scheduled.
				if (repeating)
					scheduleTask();
			}
		} catch (Throwable t) {
			Check.logException(t);
		} finally {
			synchronized (this) {
				running = false;
			}
		}
	}
}
