/*
 * Wraps another handler and on confirm stores the inverse of the dialog's checkbox under the key,
 * then forwards.
 */
package nortania;

class ConfirmationOptionHandler extends ChoiceHandler {
	
	final DontAskAgainStore store;
	final String key;
	final ConfirmationDialog dialog;
	final ChoiceHandler next;
	
	ConfirmationOptionHandler(DontAskAgainStore store, String key, ConfirmationDialog dialog, ChoiceHandler next) {
		this.store= store;
		this.key= key;
		this.dialog= dialog;
		this.next= next;
	}
	
	@Override
	protected void onConfirm() {
		// A checked box stores false, so the next show skips the dialog.
		store.storeChoice(key, !dialog.isChecked());
		next.onConfirm();
	}
	
	@Override
	protected void onOtherChoice() {
		next.onOtherChoice();
	}
}
