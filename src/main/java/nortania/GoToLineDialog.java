/*
 * Dialog asking for a line number, bounded by 1 and lineCount and prefilled with initialLine. The
 * OK action is enabled only while the field's value can be read without an OperationException.
 * This is rechecked whenever the text input notifies this dialog as its listener. On confirmation
 * the value is stored in currentLine for the caller to read through getCurrentLine.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class GoToLineDialog extends ActionDialog implements EditorListener {

	private final int initialLine;
	private final int lineCount;
	private IntegerInputProvider textField;
	/**
	 * Stays 0 until onAffirmative has run.
	 */
	private int currentLine;

	public GoToLineDialog(int initialLine, int lineCount, @NotNull ShellProvider context) {
		super(268437600, "scTextMultiComponentGoToLine", context);
		this.initialLine = initialLine;
		this.lineCount = lineCount;
		setTitle(EditorStrings.goToLineTitle());
	}

	@Override
	public void editorChanged(@NotNull EditorBase source) {
		updateOkState();
	}

	@Override
	protected @NotNull Control createContent(@NotNull Composite parent) {
		Composite composite = WidgetFactory.createInheritingComposite(parent);
		textField = new IntegerInputProvider(EditorStrings.lineNumber(), composite, 1, lineCount);
		textField.setValue(initialLine);
		TextInput input = textField.getTextInput();
		// Selecting the prefilled number lets the user type over it directly.
		input.getEditText().selectAll();
		input.addListener(this);
		input.finish();
		// Sets the OK state once for the prefilled value, before any edit has happened.
		updateOkState();
		GridCellBuilder.createCentered(composite).addComposite(input);
		return composite;
	}

	@Override
	protected void onAffirmative() {
		// OK is disabled whenever getValue throws, so a failure here is treated as a programming
		// error rather than user input.
		try {
			currentLine = textField.getValue();
		}
		catch (OperationException e) {
			throw new BugException(e);
		}
		super.onAffirmative();
	}

	public int getCurrentLine() {
		return currentLine;
	}

	private void updateOkState() {
		boolean enabled = true;
		try {
			textField.getValue();
		}
		catch (OperationException e) {
			enabled = false;
		}
		getAffirmativeAction().setEnabled(enabled);
	}
}
