/*
 * Passes a go-to-line dialog's confirmed line to a consumer as a zero-based index.
 */
package nortania;

import java.util.function.IntConsumer;

class LineCallback extends ChoiceHandler {

	final IntConsumer lineConsumer;
	final GoToLineDialog dialog;

	LineCallback(IntConsumer lineConsumer, GoToLineDialog dialog) {
		this.lineConsumer = lineConsumer;
		this.dialog = dialog;
	}

	@Override
	protected void onConfirm() {
		lineConsumer.accept(dialog.getCurrentLine()-1);
	}

}
