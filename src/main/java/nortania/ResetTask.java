/*
 * Action that clears the given table viewer when executed.
 */
package nortania;

class ResetTask extends Action {

	final EditorTable viewer;

	ResetTask(EditorTable viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void execute() {
		viewer.clear();
	}

}
