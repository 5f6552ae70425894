/*
 * Forwards scrolls of a merge panel to the sync panel's synchronizer. It clears the tracker only
 * when the view's text revision is unchanged since it was last recorded.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ScrollSyncListener implements ScrollListener {

	final SyncPanel syncPanel;

	private long lastRevision;

	ScrollSyncListener(SyncPanel syncPanel, @NotNull AbstractMergePanel pane) {
		this.syncPanel = syncPanel;
		this.lastRevision = pane.getRevision();
		pane.addScrollListener(this);
		// Each line change records the pane's new revision, so a scroll after an edit compares
		// against the revision after that edit.
		pane.addChangeListener((LinesChangedListener) e -> this.lastRevision = pane.getRevision());
	}

	@Override
	public void scrolled(@NotNull LineTextView view) {
		// The scrolled view must be a PropertyTree2, or the cast fails.
		this.syncPanel.synchronizer.sync((PropertyTree2) view);
		long revision = view.getRevision();
		// Same revision means no edit has happened since it was recorded, so the tracker is reset.
		// A different revision is only recorded, and the reset is skipped for this scroll.
		if (this.lastRevision == revision) {
			this.syncPanel.tracker.reset();
		} else {
			this.lastRevision = revision;
		}
	}

}
