/*
 * Action bound to the given merge panels that re-runs the sync panel's layout update when
 * executed.
 */
package nortania;

class PanelRefreshTask extends ActionTask {

	final SyncPanel syncPanel;

	PanelRefreshTask(SyncPanel syncPanel, AbstractMergePanel... panels) {
		super(panels);
		this.syncPanel = syncPanel;
	}

	@Override
	protected void execute() {
		syncPanel.updateLayout();
	}

}
