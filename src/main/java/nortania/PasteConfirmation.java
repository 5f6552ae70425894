/*
 * Confirmation handler that saves the ask-again choice and then runs the pending paste.
 */
package nortania;

class PasteConfirmation extends ChoiceHandler {
    final String label;
    final ConfirmationDialog dialog;
    final Runnable pasteAction;
    final PasteOperation owner;

    PasteConfirmation(PasteOperation owner, String label, ConfirmationDialog dialog, Runnable pasteAction) {
        this.owner = owner;
        this.label = label;
        this.dialog = dialog;
        this.pasteAction = pasteAction;
    }

    @Override
    protected void onConfirm() {
        // A ticked "Don't show again" stores false, which later makes pasteFiles skip the dialog.
        owner.preferences.storeChoice(label, !dialog.isChecked());
        pasteAction.run();
    }
}
