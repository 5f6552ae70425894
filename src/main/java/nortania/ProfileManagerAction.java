/*
 * Context action that opens the profile manager dialog with the shared profile manager, frame
 * manager and shell provider; the node itself is not passed on.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ProfileManagerAction extends ContextAction
{
	private final ProfileManager profiles;
	private final FrameManager profileSource;
	private final ShellProvider context;

	public ProfileManagerAction(
			final @NotNull ProfileManager profiles,
			final @NotNull FrameManager profileSource,
			final @NotNull ProfileNode node,
			@NotNull ShellProvider context)
	{
		super(node);

		this.profiles = profiles;
		this.profileSource = profileSource;
		this.context = context;

		isVisible();
	}

	@Override
	protected boolean isApplicable(final @NotNull Object node)
	{
		// Always true, so the action is enabled for any node it is offered on.
		return true;
	}

	@Override
	protected void execute(@NotNull Object node)
	{
		executeOn((ProfileNode) node);
	}

	protected void executeOn(final @NotNull ProfileNode node)
	{
		new ProfileManagerDialog(
				profiles,
				profileSource,
				context
			).open(JobCallback.DEFAULT);
	}
}
