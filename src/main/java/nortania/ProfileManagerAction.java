package nortania;

import org.jetbrains.annotations.NotNull;

public final class ProfileManagerAction extends ContextAction<ProfileNode>
{
	private final ProfileManager profiles;
	private final FrameManager profileSource;
	private final Callback2 context;

	public ProfileManagerAction(
			final @NotNull ProfileManager profiles,
			final @NotNull FrameManager profileSource,
			final @NotNull ProfileNode node,
			@NotNull Callback2 context)
	{
		super(node);

		this.profiles = profiles;
		this.profileSource = profileSource;
		this.context = context;

		isVisible();
	}

	protected boolean isApplicable(final @NotNull ProfileNode node)
	{
		return true;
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
