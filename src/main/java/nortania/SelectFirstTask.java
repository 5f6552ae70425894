/*
 * Action that selects the table's first row, index 0.
 */
package nortania;

class SelectFirstTask extends Action {

	final EditorTable viewer;

	SelectFirstTask(EditorTable viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void execute() {
		viewer.setSelectionIndex(0);
	}

}
