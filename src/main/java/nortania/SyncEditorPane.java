/*
 * Enables syncing while the directory model is not busy and the merge editor model allows it. Each
 * model change re-evaluates this action and then notifies the pane.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SyncEditorPane extends ContextAction {

	private final MergeEditorModel model;

	public SyncEditorPane(@NotNull DirectoryModel context, @NotNull MergeEditorModel model, @NotNull DisplayChangeListener pane,
			@NotNull ShellProvider tracker) {
		super(context);
		this.model = model;
		// The action refreshes itself before telling the pane, so the pane sees the updated state.
		model.addChangeListener(() -> {
			this.update();
			pane.displayChanged();
		});
		this.isVisible();
		this.update();
	}

	protected boolean isEnabled(@NotNull DirectoryModel action) {
		return !action.isBusy() && this.model.canSync();
	}

	protected void perform(@NotNull DirectoryModel target) {
		this.model.sync();
	}

	@Override
	protected void execute(@NotNull Object context) {
		this.perform((DirectoryModel) context);
	}

	@Override
	protected boolean isApplicable(@NotNull Object path) {
		return this.isEnabled((DirectoryModel) path);
	}
}
