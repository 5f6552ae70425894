/*
 * Sync mode that keeps the panel's current state through preserve.
 */
package nortania;

class PreserveMode extends SyncMode {
	PreserveMode(int x, String label) {
		super(x, label);
	}

	@Override
	public void apply(SyncPanel tab, boolean active) {
		tab.preserve();
	}
}
