/*
 * Base for editor actions that bind themselves to a resource key and act at the caret. Each run
 * asks the subclass for a runnable built from the caret line and offset, and runs it only if one
 * is returned.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

abstract class AsyncRunnableTask extends Action {

	private final AbstractMergePanel pane;

	protected abstract @Nullable Runnable createRunnable(int line, int offsetInLine);

	protected AsyncRunnableTask(ResourceKey action, AbstractMergePanel source, EditorContext context) {
		this.pane = source;
		// The constructor binds this action to the key in the context and attaches it as a painter
		// of the source pane.
		context.bind(action, this);
		source.attachPainter(this);
	}

	@Override
	protected void execute() {
		// The caret is read when the action executes, not when it is built. A null runnable means
		// no action applies at that spot, so nothing runs.
		final Runnable runnable = createRunnable(this.pane.getCaretLine(), this.pane.getCaretOffset());
		if (runnable != null) {
			runnable.run();
		}
	}

}
