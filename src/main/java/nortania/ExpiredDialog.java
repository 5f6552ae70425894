/*
 * Confirmation dialog for an evaluation that expired more than 7 days ago. Closing it with choice
 * 2 starts registration on the stored shell provider, and any other choice exits the JVM.
 */
package nortania;

class ExpiredDialog extends ConfirmationDialog {
	final ShellProvider parentShell;

	final EvaluationReminder reminder;

	ExpiredDialog(EvaluationReminder reminder, MessageIconComposite icon, String id, String title, String message, String detail, String affirmationTitle, String cancelTitle, boolean affirmationButtonFocus, ShellProvider parent, ShellProvider shellProvider) {
		super(icon, id, title, message, detail, affirmationTitle, cancelTitle, affirmationButtonFocus, parent);
		this.reminder = reminder;
		this.parentShell = shellProvider;
	}

	@Override
	protected void onClose(int choice) {
		if (choice == 2) {
			this.reminder.startRegistration(this.parentShell);
		} else {
			System.exit(0);
		}
	}
}
