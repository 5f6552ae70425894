/*
 * Item action for panes at character granularity that opens a replace dialog on the group's
 * current editor. That editor is not necessarily the pane the action was applied to, and the
 * dialog is opened with JobCallback.NOOP.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TextSyncAction extends ItemAction {

	private final ComparisonGroup group;
	private final ShellProvider context;
	private final SearchContext model;

	public TextSyncAction(@NotNull ComparisonGroup owner, @NotNull SearchContext model, @NotNull ShellProvider context) {
		super(owner);
		this.model = model;
		this.context = context;
		this.group = owner;
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return pane.getGranularity() == DiffGranularity.CHARACTERS;
	}

	@Override
	protected void apply(EditablePane pane) {
		EditablePane currentMergePanel = group.getEditor();
		new TextReplaceDialog(true, currentMergePanel, model, context).open(JobCallback.NOOP);
	}

}
