/*
 * Action that refreshes the given table viewer when executed.
 */
package nortania;

class ReloadTask extends Action {

	final EditorTable viewer;

	ReloadTask(EditorTable viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void execute() {
		viewer.refresh();
	}

}
