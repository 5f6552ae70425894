/*
 * Runnable that ApplicationRestarter schedules on the UI timer; it shows a restart confirmation
 * unless a restart or prompt is already pending. It sets restartPending first, and
 * RestartReminderListener handles the answer and clears the flag.
 */
package com.miratra.sc.application;

import nortania.ConfirmationDialog;
import nortania.SwtThreads;
import nortania.UserIdentity;

class RestartReminder implements Runnable {
	final ApplicationRestarter restarter;

	RestartReminder(ApplicationRestarter restarter) {
		this.restarter = restarter;
	}

	@Override
	public void run() {
		if (restarter.restartPending) {
			return;
		}
		restarter.restartPending = true;
		final String user = UserIdentity.getEmail();
		ConfirmationDialog dialog = new ConfirmationDialog(
				ConfirmationDialog.INFO,
				"scApplicationStarterRestart",
				"Restart",
				user + " requires a restart.",
				restarter.restartReason,
				restarter.hasLauncher() ? "Restart" : "Exit",
				"Remind Later",
				false,
				SwtThreads.getUiHelper().getShell());
		dialog.open(new RestartReminderListener(this));
	}
}
