/*
 * Context action that applies while the context is not blocked and the tracker reports a path on
 * either side. Running it calls the tracker's stop, which in CompareSession reloads both files
 * through the unsaved-changes prompt.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Reloads both sides of the file compare as long as at least one file is set.
 */
public final class SaveIfChangedTask extends ContextAction
{
	private final Stoppable changeTracker;

	public SaveIfChangedTask(
			@NotNull CompareActionContext provider,
			@NotNull Stoppable changeTracker)
	{
		super(provider);

		this.changeTracker = changeTracker;

		isVisible();
	}

	@Override
	protected boolean isApplicable(@NotNull Object provider)
	{
		return needsSave((CompareActionContext) provider);
	}

	protected boolean needsSave(@NotNull CompareActionContext provider)
	{
		return !provider.isBlocked() && changeTracker.isStopped();
	}

	@Override
	protected void execute(@NotNull Object provider)
	{
		saveChanges((CompareActionContext) provider);
	}

	protected void saveChanges(@NotNull CompareActionContext provider)
	{
		changeTracker.stop();
	}
}
