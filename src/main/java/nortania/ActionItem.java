/*
 * Menu item that is applicable while the sync panel reports its option enabled, and that sets that
 * option on the panel when applied.
 */
package nortania;

public final class ActionItem extends ItemAction {

	private final SyncPanel syncPanel;

	private final boolean option;

	public ActionItem(SyncPanel syncPanel, boolean option) {
		super(syncPanel);
		this.syncPanel = syncPanel;
		this.option = option;
		// Called only after both fields are assigned, so anything it triggers already sees them
		// set.
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane editable) {
		return this.syncPanel.isOptionEnabled(this.option);
	}

	@Override
	protected void apply(EditablePane editable) {
		this.syncPanel.setOption(this.option);
	}

}
