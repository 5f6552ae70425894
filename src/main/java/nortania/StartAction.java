/*
 * Action that starts the main window's selected compare, merge or directory task through
 * runStartAction.
 */
package nortania;

class StartAction extends Action {
	final MainWindow mainWindow;

    StartAction(MainWindow w, String s) {
		super(s);
		mainWindow = w;
	}

	@Override
	protected void execute() {
		mainWindow.runStartAction();
	}
}
