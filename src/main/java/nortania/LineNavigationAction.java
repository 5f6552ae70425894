package nortania;

import java.util.function.IntConsumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class LineNavigationAction extends ItemAction {

	private final Callback2 context;

	public static void attachGoToLine(int initialLine, @NotNull Control control, @NotNull Callback2 context, @NotNull IntConsumer lineConsumer) {
		GoToLineDialog dialog = new GoToLineDialog(initialLine, context);
		dialog.open(control);
		dialog.open(new LineCallback(lineConsumer, dialog));
	}

	public LineNavigationAction(@NotNull ComparisonGroup owner, @NotNull Callback2 context) {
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
		attachGoToLine(pane.getCaretLine(), pane.getControl(), context, line -> pane.moveCaretToLine(line));
	}

}
