/*
 * Reports the exit dialog's outcome through one-element arrays shared with
 * ExitHandler.confirmExit. Confirming sets the confirmed flag and runs the action, and every
 * handled option clears the running flag that keeps that method's event loop alive.
 */
package nortania;

class ExitDialogListener extends ChoiceHandler {
    final boolean[] confirmed;
    final Runnable confirmAction;
    final boolean[] running;
    final ExitHandler owner;

    ExitDialogListener(ExitHandler owner, boolean[] confirmed, Runnable confirmAction, boolean[] running) {
        super();
        this.owner = owner;
        this.confirmed = confirmed;
        this.confirmAction = confirmAction;
        this.running = running;
    }

    @Override
    protected void onConfirm() {
        confirmed[0] = true;
        confirmAction.run();
    }

    @Override
    public void handleOption(int option) {
        super.handleOption(option);
        running[0] = false;
    }
}
