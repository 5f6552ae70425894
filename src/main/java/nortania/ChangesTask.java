/*
 * Caret action that applies the diff block at the caret line from the left panel to the right
 * panel.
 */
package nortania;

class ChangesTask extends AsyncRunnableTask {

	final SyncPanel syncPanel;

	ChangesTask(SyncPanel syncPanel, ResourceKey action, AbstractMergePanel source, EditorContext context) {
		super(action, source, context);
		this.syncPanel = syncPanel;
	}

	@Override
	protected Runnable createRunnable(int line, int offsetInLine) {
		// Only the line picks the block; offsetInLine is ignored.
		return DiffBlockMenu.createApplyAction(line, syncPanel.leftPanel, syncPanel.rightPanel);
	}

}
