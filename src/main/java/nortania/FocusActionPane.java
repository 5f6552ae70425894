/*
 * Action pane over a left and a right merge panel whose action for a change is the focus mode from
 * a shared policy provider.
 */
package nortania;

class FocusActionPane extends ActionPaneBase {

	final FocusPolicyProvider focusPolicy;
	final SyncPanel syncPanel;

	FocusActionPane(SyncPanel syncPanel,
	                AbstractMergePanel leftPanel,
	                AbstractMergePanel rightPanel,
	                ActionTask menuAction,
	                boolean stacked,
	                FocusPolicyProvider focusPolicy) {
		super(leftPanel, rightPanel, menuAction, stacked);
		this.syncPanel = syncPanel;
		this.focusPolicy = focusPolicy;
	}

	/**
	 * The change is not consulted; the mode comes from the provider each time, and subclasses may
	 * override this to decide per block.
	 */
	protected FocusMode focusMode(ChangeBlock change) {
		return focusPolicy.getFocusMode();
	}

	@Override
	protected FocusMode resolveAction(final Change change) {
		// Throws ClassCastException if the change is not a ChangeBlock.
		return focusMode((ChangeBlock) change);
	}

}
