/*
 * Generic base for context actions that apply whenever the context is not blocked and hand that
 * context to runAction. Callers must pass a T, because the cast in execute is unchecked.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

abstract public class SaveTaskBase<T extends CompareActionContext> extends ContextAction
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

	protected abstract void runAction(@NotNull T context);

	@Override
	@SuppressWarnings("unchecked")
	protected void execute(@NotNull Object provider)
	{
		runAction((T) provider);
	}
}
