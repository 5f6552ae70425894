/*
 * Caret action that merges toward the left side. It first tries an inline merge at the caret's
 * line and offset, and otherwise takes the whole change at that line.
 */
package nortania;

class LeftSideTask extends AsyncRunnableTask {

	final SyncPanel syncPanel;

	LeftSideTask(SyncPanel syncPanel, ResourceKey action, AbstractMergePanel source, EditorContext context) {
		super(action, source, context);
		this.syncPanel = syncPanel;
	}

	@Override
	protected Runnable createRunnable(int line, int offsetInLine) {
		// Panels are passed left then right; RightSideTask passes them in the opposite order.
		Runnable inline = MergeMenuContribution.buildMergeAction(line, offsetInLine, syncPanel.leftPanel, syncPanel.rightPanel);
		// A null inline action falls back to takeChange with true, which picks the left direction.
		return inline != null ? inline : syncPanel.takeChange(line, true);
	}

}
