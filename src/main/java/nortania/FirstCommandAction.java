/*
 * Adapts the first merge-editor command to the context-command contract. execute casts the untyped
 * context to DirectoryModel, and perform ignores it and calls executeFirstCommand on the held
 * model.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class FirstCommandAction extends ContextCommand {

	final MergeEditorModel model;
	final MergeEditorCommands owner;

	FirstCommandAction(MergeEditorCommands owner, DirectoryModel context, MergeEditorModel model) {
		super(context);
		this.owner = owner;
		this.model = model;
	}

	protected void perform(@NotNull DirectoryModel context) {
		model.executeFirstCommand();
	}

	@Override
	protected void execute(@NotNull Object context) {
		this.perform((DirectoryModel) context);
	}

}
