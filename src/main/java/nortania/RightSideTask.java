/*
 * Caret action that merges toward the right side. It tries an inline merge with the right panel as
 * the first panel, and otherwise takes the change at the caret line in the right direction.
 */
package nortania;

class RightSideTask extends AsyncRunnableTask {

	final SyncPanel syncPanel;

	RightSideTask(SyncPanel syncPanel, ResourceKey action, AbstractMergePanel source, EditorContext context) {
		super(action, source, context);
		this.syncPanel = syncPanel;
	}

	@Override
	protected Runnable createRunnable(int line, int offsetInLine) {
		Runnable inline = MergeMenuContribution.buildMergeAction(line, offsetInLine, syncPanel.rightPanel, syncPanel.leftPanel);
		// False selects the right direction in takeChange.
		return inline != null ? inline : syncPanel.takeChange(line, false);
	}

}
