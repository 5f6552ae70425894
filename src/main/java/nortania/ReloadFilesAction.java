package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Reloads both sides of the file compare as long as at least one file is set.
 */
public final class ReloadFilesAction extends ContextAction
{
	private final Reloadable session;

	public ReloadFilesAction(
			@NotNull CompareActionContext provider,
			@NotNull Reloadable session)
	{
		super(provider);

		this.session = session;

		isVisible();
	}

	@Override
	protected boolean isApplicable(@NotNull Object provider)
	{
		return canReload((CompareActionContext) provider);
	}

	protected boolean canReload(@NotNull CompareActionContext provider)
	{
		return !provider.isBlocked() && session.canReload();
	}

	@Override
	protected void execute(@NotNull Object provider)
	{
		reload((CompareActionContext) provider);
	}

	protected void reload(@NotNull CompareActionContext provider)
	{
		session.reload();
	}
}
