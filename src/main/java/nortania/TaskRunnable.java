/*
 * Runs a BackgroundTask with its reporter and listener, always signals completion, and schedules
 * any non-null result through an EdtScheduler.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TaskRunnable implements Runnable
{
	private final BackgroundTask task;
	private final ProgressReporter context;
	private final ProgressListener progress;
	private final EdtScheduler resultHandler;

	public TaskRunnable(final @NotNull BackgroundTask task, final @NotNull ProgressReporter context, final @NotNull ProgressListener progress, final @NotNull EdtScheduler resultHandler)
	{
		this.task = task;
		this.context = context;
		this.progress = progress;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run()
	{
		EdtRunnable tempResult = null;
		try
		{
			tempResult = task.run(context, progress);
		}
		catch(CancelledException ex)
		{
		}
		finally
		{
			progress.onFinished();
		}

		if(tempResult != null)
		{
			resultHandler.schedule(tempResult);
		}
	}
}
