/*
 * Sync mode that clears the panel's state.
 */
package nortania;

class NoneMode extends SyncMode {
	NoneMode(int x, String label) {
		super(x, label);
	}

	@Override
	public void apply(SyncPanel tab, boolean active) {
		tab.clear();
	}
}
