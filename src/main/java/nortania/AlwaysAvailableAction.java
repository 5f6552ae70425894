package nortania;

public final class AlwaysAvailableAction extends ItemAction {

	public AlwaysAvailableAction(ComparisonGroup owner) {
		super(owner);
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return true;
	}

	@Override
	protected void apply(EditablePane pane) {
		pane.copy();
	}

}
