/*
 * Action whose execution closes the given main window through close2.
 */
package nortania;

class CancelAction extends Action {
	final MainWindow mainWindow;

    CancelAction(MainWindow w, String s) {
		super(s);
		mainWindow = w;
	}

	@Override
	protected void execute() {
		mainWindow.close2();
	}
}
