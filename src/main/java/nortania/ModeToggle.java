/*
 * Pair of check actions, one for on and one for off, that switch the sync panel's scroll syncing.
 * Each is checked when the panel's state equals its target, and it re-checks on every refresh, so
 * the two stay mutually exclusive.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ModeToggle extends Action implements Refreshable {

	private final boolean targetState;
	private final SyncPanel syncPanel;

	public static Action on(SyncPanel syncPanel) {
		return new ModeToggle(true, syncPanel);
	}

	public static Action off(SyncPanel syncPanel) {
		return new ModeToggle(false, syncPanel);
	}

	private ModeToggle(boolean targetState, @NotNull SyncPanel syncPanel) {
		this.targetState = targetState;
		this.syncPanel = syncPanel;
		setEnabled(true);
		setVisible(true);
		// Registering with the panel lets refresh re-evaluate the check mark whenever the panel
		// notifies its refreshables.
		syncPanel.addRefreshable(this);
		// Sets the initial check mark from the panel's current state.
		updateChecked();
	}

	@Override
	protected void execute() {
		this.syncPanel.setScrollSynced(this.targetState);
	}

	@Override
	public void refresh() {
		updateChecked();
	}

	private void updateChecked() {
		setChecked(this.syncPanel.isScrollSynced() == this.targetState);
	}

}
