/*
 * Action that cuts from an editable pane, and counts as applicable only when the pane's diff
 * granularity is characters.
 */
package nortania;

public final class PaneCutAction extends ItemAction {

	public PaneCutAction(ComparisonGroup owner) {
		super(owner);
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return pane.getGranularity() == DiffGranularity.CHARACTERS;
	}

	@Override
	protected void apply(EditablePane pane) {
		pane.cut();
	}

}
