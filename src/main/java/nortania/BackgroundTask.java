/*
 * Work run off the UI thread that reports progress and may return a follow-up for the UI thread.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BackgroundTask
{
	@Nullable EdtRunnable run(@NotNull ProgressReporter reporter, @NotNull CancelToken cancelHandler) throws CancelledException;
}
