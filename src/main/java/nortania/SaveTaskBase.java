package nortania;

import org.jetbrains.annotations.NotNull;

abstract public class SaveTaskBase extends ContextAction
{
	protected SaveTaskBase(CompareActionContext handler)
	{
		super(handler);

		isVisible();
	}

	@Override
	protected boolean isApplicable(@NotNull Object provider)
	{
		return hasSavedState((CompareActionContext) provider);
	}

	protected boolean hasSavedState(@NotNull CompareActionContext provider)
	{
		return !provider.isBlocked();
	}
}
