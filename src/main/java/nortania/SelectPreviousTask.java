/*
 * Action that moves the selection up by the viewer's top offset, starting from the lowest selected
 * row.
 */
package nortania;

import java.util.Arrays;

class SelectPreviousTask extends Action {

	final EditorTable viewer;

	SelectPreviousTask(EditorTable viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void execute() {
		int offset = viewer.getTopOffset();
		int[] selection = viewer.getSelectionIndices();
		Arrays.sort(selection);
		// Clamped at 0. With rows 9 and 6 selected and offset 5, it selects row 1; with nothing
		// selected, it selects row 0.
		viewer.setSelectionIndex(selection.length > 0 ? Math.max(0, selection[0] - offset) : 0);
	}

}
