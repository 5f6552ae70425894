package nortania;

public final class ActionFlagAction extends ItemAction {

	public ActionFlagAction(ComparisonGroup owner) {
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
