/*
 * Wraps a BackgroundTask and times its run. Afterwards it may issue a beep through
 * SwtThreads.syncExecWhile with the DisposeCheck, but only when SwtThreads.getActiveShell()
 * returns null at that moment.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SlowRunReporter implements BackgroundTask {
	private static final RangedIntSetting settings = new BeepAfterInactiveOption();

	private final BackgroundTask delegate;
	private final DisposeCheck scheduler;

	public SlowRunReporter(BackgroundTask delegate, DisposeCheck scheduler) {
		this.delegate = delegate;
		this.scheduler = scheduler;
	}

	@org.jetbrains.annotations.Nullable
	@Override
	public EdtRunnable run(@NotNull ProgressReporter progressReporter, @NotNull CancelToken cancelToken) throws CancelledException {
		cancelToken.setCancelled(true);

		long startTime = System.currentTimeMillis();
		try {
			return delegate.run(progressReporter, cancelToken);
		} finally {
			// Measured in finally, so runs that end by exception count too. Time is in whole
			// seconds by integer division, e.g. 2999 ms gives 2, which is below a setting of 3.
			long totalTime = (System.currentTimeMillis() - startTime) / 1000;
			// Runs that took at least the configured number of seconds end with a beep, unless a task is still current
			if (totalTime >= settings.getValue()) {
				SwtThreads.syncExecWhile(
						() -> {
							if (SwtThreads.getActiveShell() == null) {
								SwtThreads.beep();
							}
						},
						scheduler
				);
			}
		}
	}

}
