/*
 * Action that requests selection index Integer.MAX_VALUE from the viewer, aiming at the last row.
 */
package nortania;

class SelectLastTask extends Action {

	final EditorTable viewer;

	SelectLastTask(EditorTable viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void execute() {
		viewer.setSelectionIndex(Integer.MAX_VALUE);
	}

}
