/*
 * Action that calls undo on an editable pane, and counts as applicable only while that pane's
 * canUndo reports true.
 */
package nortania;

public final class PaneUndoAction extends ItemAction {

	public PaneUndoAction(ComparisonGroup owner) {
		super(owner);
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return pane.canUndo();
	}

	@Override
	protected void apply(EditablePane pane) {
		pane.undo();
	}

}
