/*
 * Handles the reminder dialog's answer. Confirming calls restart; the other choice re-arms
 * periodicTask with periodicalDelay, so the prompt returns later.
 */
package com.miratra.sc.application;

import nortania.ChoiceHandler;

class RestartReminderListener extends ChoiceHandler {
	final RestartReminder reminder;

	RestartReminderListener(RestartReminder reminder) {
		this.reminder = reminder;
	}

	@Override
	protected void onConfirm() {
		reminder.restarter.restart();
	}

	@Override
	protected void onOtherChoice() {
		super.onOtherChoice();
		// Sets the new delay, then restarts the countdown.
		reminder.restarter.periodicTask.setDelay(ApplicationRestarter.periodicalDelay);
		reminder.restarter.periodicTask.reset();
	}

	@Override
	public void handleOption(int option) {
		// Cleared before the base dispatch, so restart() on confirm can set it again and "Remind
		// Later" leaves it clear.
		reminder.restarter.restartPending = false;
		super.handleOption(option);
	}
}
