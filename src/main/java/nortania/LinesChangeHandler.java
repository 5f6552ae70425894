/*
 * Reacts to line edits in one merge panel. It always refreshes the sync panel layout, and while
 * scrolling is synced it schedules a deferred model refresh and rebuild through a DeferredRunner
 * bound to the pane.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class LinesChangeHandler implements LinesChangedListener {

	private final AbstractMergePanel pane;

	private final DeferredRunner deferredRunner;

	final SyncPanel syncPanel;

	LinesChangeHandler(SyncPanel syncPanel, @NotNull AbstractMergePanel pane) {
		this.syncPanel = syncPanel;
		this.pane = pane;
		// The runner is created with 500 and the pane.
		this.deferredRunner = new DeferredRunner(500, this.pane);
	}

	@Override
	public void linesChanged(final LinesChangedEvent event) {
		this.syncPanel.updateLayout();
		if (this.syncPanel.scrollSynced) {
			// Only edits whose event editor is this handler's own pane schedule a refresh; the
			// check compares references.
			if (event.getEditor() == this.pane) {
				// Whether the text was modified is passed as keepSelection, so an edit that did
				// not modify text clears the selection after the rebuild.
				scheduleRefresh(event.isWasModified(), false);
			}
		}
	}

	public void scheduleRefresh(final boolean keepSelection, final boolean autoSync) {
		deferredRunner.schedule(() -> {
						// The task runs later, so the pane may be gone by then.
						if (this.pane.isDisposed()) {
							return;
						}
						this.pane.getModel().refresh();
						this.syncPanel.rebuild();
						if (!keepSelection) {
							this.pane.resetSelection();
						}
						if (this.syncPanel.scrollSynced || autoSync) {
							// Sync state and pendingPosition are read when the task runs, not when
							// it was scheduled; autoSync restores the position even while
							// scrolling is not synced.
							this.syncPanel.restorePosition(autoSync, this.syncPanel.pendingPosition);
						}
					});
	}

}
