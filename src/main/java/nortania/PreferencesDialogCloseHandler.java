/*
 * Handles the closing of the preferences dialog. Every close, whatever the option, clears the
 * single-instance marker so the dialog can be opened again. On confirmation it notifies the
 * session, then acts on the dialog's changed, system-theme and restart flags that applySettings
 * filled in.
 */
package nortania;

import com.miratra.nortania.SyncSession;
import com.miratra.nortania.UpdateController;

class PreferencesDialogCloseHandler extends ChoiceHandler {
	final SyncSession session;
	final PreferencesDialog dialog;
	final UpdateController application;

	PreferencesDialogCloseHandler(final SyncSession session, final PreferencesDialog dialog, final UpdateController application) {
		this.session = session;
		this.dialog = dialog;
		this.application = application;
	}

	@Override
	public void handleOption(final int option) {
		// Cleared before delegating so that cancelling also releases the slot.
		PreferencesDialog.activeContext = null;
		super.handleOption(option);
	}

	@Override
	protected void onConfirm() {
		// Listeners are notified before the session is marked as flushed.
		session.notifyPreferencesChanged();
		session.markFlushed();

		if (dialog.changed.getValue()) {
			application.getContext().getUiModel().resetConfirmations();
		}
		if (dialog.systemThemeChanged) {
			// A system theme change makes the event bus save.
			application.getEventBus().save();
		}

		if (dialog.restartRequired) {
			application.getProgressHandler().addRestartPreference(application.getWorkspace());
		}
	}

}
