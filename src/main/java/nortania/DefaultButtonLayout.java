/*
 * Single row; right-aligned: other, dangerous, content, cancel, affirmation; otherwise other,
 * content, affirmation, dangerous, cancel. addContent adds the message or a gap.
 */
package nortania;

class DefaultButtonLayout extends ButtonLayout {	
	DefaultButtonLayout(ButtonBarBuilder builder) {
		super(builder);
	}
	
	@Override
	public void layoutButtons(GridCellBuilder d) {
		if (builder.isRightAligned()) {
			addGroup(builder.otherControls, d);
			
			addGroup(builder.dangerousAffirmationControls, d);
			
			addContent(d);
			addGroup(builder.cancelControls, d);
			addGroup(builder.affirmationControls, d);
		}
		else {
			addGroup(builder.otherControls, d);
			
			addContent(d);
			addGroup(builder.affirmationControls, d);
			addGroup(builder.dangerousAffirmationControls, d);
			
			addGroup(builder.cancelControls, d);
		}
	}
}
