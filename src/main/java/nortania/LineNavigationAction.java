/*
 * Item action that opens the go-to-line dialog for a pane and moves the caret to the line the user
 * confirms, through a LineCallback.
 */
package nortania;

import java.util.function.IntConsumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class LineNavigationAction extends ItemAction {

	private final ShellProvider context;

	public static void attachGoToLine(int initialLine, int lineCount, @NotNull Control control, @NotNull ShellProvider context, @NotNull IntConsumer lineConsumer) {
		GoToLineDialog dialog = new GoToLineDialog(initialLine, lineCount, context);
		dialog.setParentControl(control);
		dialog.open(new LineCallback(lineConsumer, dialog));
	}

	public LineNavigationAction(@NotNull ComparisonGroup owner, @NotNull ShellProvider context) {
		super(owner);
		this.context = context;
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return true;
	}

	@Override
	protected void apply(EditablePane pane) {
		// Line indices are shifted to 1-based for the dialog. A caret on index 9 in a text whose
		// end lies on index 99 opens at 10 with upper bound 100, and the callback shifts the
		// result back.
		attachGoToLine(pane.getLineAtOffset(pane.getCaretOffset()) + 1, pane.getLineAtOffset(pane.getCharCount()) + 1, pane.getControl(), context, line -> pane.moveCaretToLine(line));
	}

}
