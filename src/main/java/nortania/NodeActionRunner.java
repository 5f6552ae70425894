/*
 * Action that opens the edit dialog for one selected profile. It is applicable only when the
 * selection has a single item. executeOn passes that profile to EditDirectoryProfileDialog and,
 * through RemoveSelectedTask, lets the dialog's confirmation refresh and reselect it in the table.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class NodeActionRunner extends SelectionFilterAction
{
	/**
	 * Package-private so that RemoveSelectedTask can refresh and select in it.
	 */
	final EditorTable view;
	private final ShellProvider context;

	public NodeActionRunner(
			final @NotNull ViewSelection selection,
			final @NotNull EditorTable view,
			@NotNull ShellProvider context)
	{
		super(selection);

		this.view = view;
		this.context = context;

		setText(UiText.getEditDirectoriesLabel());
		setDescription("");
		isVisible();
	}

	@Override
	protected boolean isApplicable(final @NotNull ViewSelection selection)
	{
		return selection.getSingleItem() != null;
	}

	@Override
	protected void execute(@NotNull Object selection)
	{
		executeOn((ViewSelection) selection);
	}

	protected void executeOn(final @NotNull ViewSelection selection)
	{
		CompareProfile profile = Check.requireNonNull((CompareProfile) selection.getSingleItem());

		EditDirectoryProfileDialog dialog = new EditDirectoryProfileDialog(
				profile,
				context
			);

		dialog.show(new RemoveSelectedTask(this, profile));
	}
}
