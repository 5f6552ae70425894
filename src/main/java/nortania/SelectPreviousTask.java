/*
 * Replaces the viewer's selection with the single row one page step above the lowest selected
 * index, never below zero.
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
		int pageStep = viewer.getPageStep();
		int[] selection = viewer.getSelectionIndices();
		Arrays.sort(selection);
		// Sorting put the lowest index first; an empty selection selects row 0, and lowest 3 with
		// step 10 clamps to 0.
		viewer.setSelectionIndex(selection.length > 0 ? Math.max(0, selection[0] - pageStep) : 0);
	}

}
