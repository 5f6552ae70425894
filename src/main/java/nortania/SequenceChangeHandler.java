/*
 * Rebuilds the sync panel after a sequence change. It refreshes both models and rebuilds, then
 * either applies a pending sync or re-syncs to the current position, moves pending focus, and
 * finally resets the tracker and updates scrollbars and layout.
 */
package nortania;

class SequenceChangeHandler implements ModelChangeListener2 {

	final SyncPanel syncPanel;

	SequenceChangeHandler(SyncPanel syncPanel) {
		this.syncPanel = syncPanel;
	}

	@Override
	public void onSequenceChanged(final IndexedSequence seq, final boolean fromLeft) {

		// Both models are refreshed before rebuild, so the rebuild sees the new content on both
		// sides.
		this.syncPanel.leftPanel.getModel().refresh();
		this.syncPanel.rightPanel.getModel().refresh();

		this.syncPanel.rebuild();

		// A pending sync is used only for changes from the left side. If the host is hidden, it is
		// kept and syncPending marks it for later.
		if (fromLeft && this.syncPanel.pendingSync != null) {
			if (this.syncPanel.scrollPane.getHost().isVisible()) {
				// focusPending is still unchanged here; it is read before the focus step below
				// clears it.
				this.syncPanel.pendingSync.apply(this.syncPanel, !this.syncPanel.focusPending);
				this.syncPanel.pendingSync = null;
				this.syncPanel.syncPending = false;
			} else {
				this.syncPanel.syncPending = true;
			}
		} else {
			this.syncPanel.synchronizer.sync(this.syncPanel.getCurrentPosition());
		}

		if (this.syncPanel.focusPending) {
			// Character granularity on the left panel sends focus to the left panel; any other
			// granularity sends it to the right one.
			if (this.syncPanel.leftPanel.getLineAccess().getGranularity() == DiffGranularity.CHARACTERS) {
				this.syncPanel.leftPanel.focus();
			} else {
				this.syncPanel.rightPanel.focus();
			}
			this.syncPanel.focusPending = false;
		}

		this.syncPanel.tracker.reset();
		this.syncPanel.updateScrollbars();
		this.syncPanel.updateLayout();
	}

}
