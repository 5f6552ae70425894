package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathUtils;

final class ShowDifferencesTask extends ContextAction
{
	private final CompareSession session;
	private final ShellProvider differenceSink;

	public ShowDifferencesTask(
			@NotNull CompareActionContext provider,
			@NotNull CompareSession session,
			@NotNull ShellProvider differenceSink)
	{
		super(provider);
		this.session = session;
		this.differenceSink = differenceSink;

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

	@Override
	protected void execute(@NotNull Object provider)
	{
		showDifferences((CompareActionContext) provider);
	}

	protected void showDifferences(@NotNull CompareActionContext provider)
	{
		// Read when the action runs, so the export reflects the current panel and any path changed
		// by a save-as.
		SyncPanel panel = session.getPanel();

		Path leftPath = session.getLeftPathHolder().getPath();
		Path rightPath = session.getRightPathHolder().getPath();

		String leftLabel = leftPath != null
				? PathUtils.getAbsolutePathString(leftPath)
				: "<none>";
		String rightLabel = rightPath != null
				? PathUtils.getAbsolutePathString(rightPath)
				: "<none>";

		ExportHtmlAction.exportAsHtml(leftLabel, rightLabel, panel, differenceSink);
	}
}
