/*
 * Confirmation dialog shown before an evaluation ends. createButtons adds a Copy Evaluation-ID
 * link ahead of the standard buttons. Closing with choice 2 starts registration on the dialog's
 * shell provider, and other choices go to the inherited handling.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class ReminderDialog extends ConfirmationDialog {
	final EvaluationReminder reminder;

	ReminderDialog(EvaluationReminder reminder, MessageIconComposite icon, String id, String title, String message, String detail, String affirmationTitle, String cancelTitle, boolean affirmationButtonFocus, ShellProvider parent) {
		super(icon, id, title, message, detail, affirmationTitle, cancelTitle, affirmationButtonFocus, parent);
		this.reminder = reminder;
	}

	@Override
	protected Button createButtons(@NotNull ButtonBarBuilder builder, @NotNull MnemonicAssigner assigner) {
		EvaluationReminder.addCopyIdLink(this.reminder.licenses.getEnvironmentList(), builder);
		return super.createButtons(builder, assigner);
	}

	@Override
	protected void onClose(int choice) {
		if (choice == 2) {
			this.reminder.startRegistration(getShellProvider());
		} else {
			super.onClose(choice);
		}
	}
}
