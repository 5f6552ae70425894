/*
 * Register button action for the grace-period dialog; executing it opens license registration
 * through the dialog's reminder on the dialog's own shell provider.
 */
package nortania;

class RegisterAction extends Action {
	final GracePeriodDialog dialog;

	RegisterAction(GracePeriodDialog dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		this.dialog.reminder.startRegistration(this.dialog.getShellProvider());
	}
}
