package nortania;

public final class PaneCopyAction extends ItemAction {

	public PaneCopyAction(ComparisonGroup owner) {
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
