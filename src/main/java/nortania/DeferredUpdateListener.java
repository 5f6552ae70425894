/*
 * Coalesces bursts of events into one deferred update that recomputes the left panel's usable
 * height and pushes it to the scroll pane.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DeferredUpdateListener implements Listener {

	final SyncPanel syncPanel;

	/**
	 * True while a runnable is queued, so later events in the same burst are dropped.
	 */
	private boolean scheduled;

	DeferredUpdateListener(SyncPanel syncPanel) {
		this.syncPanel = syncPanel;
	}

	@Override
	public void handleEvent(final Event e) {
		if (this.scheduled) {
			return;
		}
		this.scheduled = true;
		this.syncPanel.leftPanel.getControl().getDisplay().asyncExec(() -> {
			// Cleared first, so a later event can schedule again even when the panel turns out to
			// be disposed.
			scheduled = false;
			if (syncPanel.leftPanel.isDisposed()) {
				return;
			}
			final int topOffset = syncPanel.leftPanel.getTopInset();
			final int bottomOffset = syncPanel.leftPanel.getBottomInset();
			// Usable height is the control height minus both insets; for example 600 - 30 - 20 =
			// 550, with 20 as the top offset.
			final int height = syncPanel.leftPanel.getControl().getSize().y - bottomOffset - topOffset;
			syncPanel.scrollPane.setMinimums(topOffset, height);
			syncPanel.scrollPane.onSizeChanged(topOffset, height);
		});
	}

}
