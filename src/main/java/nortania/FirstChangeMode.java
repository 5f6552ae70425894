/*
 * Sync mode that tells the panel to select its first change, passing the active flag on.
 */
package nortania;

class FirstChangeMode extends SyncMode {
	FirstChangeMode(int x, String label) {
		super(x, label);
	}

	@Override
	public void apply(SyncPanel tab, boolean active) {
		tab.selectFirstChange(active);
	}
}
