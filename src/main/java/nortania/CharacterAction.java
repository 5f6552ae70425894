package nortania;

public final class CharacterAction extends ItemAction {

	public CharacterAction(ComparisonGroup owner) {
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
