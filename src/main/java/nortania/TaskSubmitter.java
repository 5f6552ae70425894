/*
 * Contract for handing a BackgroundTask off to be run.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface TaskSubmitter
{
	void submit(final @NotNull BackgroundTask task);
}
