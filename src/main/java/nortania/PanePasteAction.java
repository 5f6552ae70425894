/*
 * Action that pastes into an editable pane, and counts as applicable only when the pane's diff
 * granularity is characters.
 */
package nortania;

public final class PanePasteAction extends ItemAction {

	public PanePasteAction(ComparisonGroup owner) {
		super(owner);
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return pane.getGranularity() == DiffGranularity.CHARACTERS;
	}

	@Override
	protected void apply(EditablePane pane) {
		pane.paste();
	}

}
