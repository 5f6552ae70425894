/*
 * Warning dialog for the first week after an evaluation expires, with a Copy Evaluation-ID link
 * and Register, Exit and Continue buttons. createButtons starts a CountdownTask that keeps
 * Continue disabled and counting down until its deadline, while Register and Exit act through
 * RegisterAction and ExitAction.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class GracePeriodDialog extends MessageDialog {
	final int expiredDays;
	final EvaluationReminder reminder;

	GracePeriodDialog(EvaluationReminder reminder, int helpContext, MessageIconComposite icon, String id, String title, String message, String detail, ShellProvider parent, int expiredDays) {
		super(helpContext, icon, id, title, message, detail, parent);
		this.expiredDays = expiredDays;
		this.reminder = reminder;
	}

	@Override
	protected void onShown() {
	}

	@Override
	protected Button createButtons(@NotNull ButtonBarBuilder builder, @NotNull MnemonicAssigner assigner) {
		EvaluationReminder.addCopyIdLink(this.reminder.licenses.getEnvironmentList(), builder);
		Button register = createActionButton(new RegisterAction(this, "Register"), ButtonType.AFFIRMATION, builder, assigner);
		createActionButton(new ExitAction(this, "Exit"), ButtonType.AFFIRMATION, builder, assigner);
		// "Continue" stays disabled for a countdown that grows with the days since expiry
		long delaySeconds = 15L + 10L * this.expiredDays;
		// For example, 3 days after expiry gives 15 + 30 = 45 seconds, and 7 days gives 85.
		DialogAction continueButton = new DialogAction(this, "Continue (" + delaySeconds + ")", 2);
		continueButton.setEnabled(false);
		long deadline = System.currentTimeMillis() + delaySeconds * 1000L;
		SwtThreads.timerExec(100, new CountdownTask(this, deadline, continueButton));
		createActionButton(continueButton, ButtonType.CANCEL, builder, assigner);
		return register;
	}
}
