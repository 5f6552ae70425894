/*
 * Action that calls redo on an editable pane, and counts as applicable only while that pane's
 * canRedo reports true.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class PaneRedoAction extends ItemAction {

	public PaneRedoAction(@NotNull ComparisonGroup owner) {
		super(owner);
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return pane.canRedo();
	}

	@Override
	protected void apply(EditablePane pane) {
		pane.redo();
	}

}
