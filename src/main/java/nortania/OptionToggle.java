/*
 * Check action that stores a boolean under a key in a primitive store and mirrors it into the sync
 * panel's option state. The stored value, or the default, is pushed at construction, and every
 * toggle is persisted.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class OptionToggle extends Action {

	private final SyncPanel syncPanel;

	private final PrimitiveStore store;
	private final String key;

	public OptionToggle(@NotNull SyncPanel syncPanel, @NotNull PrimitiveStore store, @NotNull String key, boolean defaultValue) {
		this.syncPanel = syncPanel;
		this.store = store;
		this.key = key;
		setEnabled(true);
		// The stored value wins over defaultValue; the panel is set to match, so it begins in sync
		// with the check mark.
		final boolean value = store.getBoolean(this.key, defaultValue);
		setChecked(value);
		syncPanel.setOptionState(value);
	}

	@Override
	protected void execute() {
		// The new value is derived from the check mark, not from the store.
		final boolean result = !isChecked();
		setChecked(result);
		this.store.setBoolean(this.key, result);
		this.syncPanel.setOptionState(result);
	}

}
