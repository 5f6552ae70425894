/*
 * Places button groups in two runs split by startRow: right-aligned order is other, cancel, then
 * affirmation; otherwise affirmation, then cancel and other.
 */
package nortania;

class AlternateButtonLayout extends ButtonLayout {
	AlternateButtonLayout(ButtonBarBuilder builder) {
		super(builder);
	}
	
	@Override
	public void layoutButtons(GridCellBuilder d) {
		if (builder.isRightAligned()) {
			addGroup(builder.otherControls, d);
			addGroup(builder.cancelControls, d);
			startRow();
			addGroup(builder.affirmationControls, d);
		}
		else {
			addGroup(builder.affirmationControls, d);
			startRow();
			addGroup(builder.cancelControls, d);
			addGroup(builder.otherControls, d);
		}
	}
}
