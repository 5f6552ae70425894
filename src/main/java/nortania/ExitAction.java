/*
 * Exit button action for the grace-period dialog; executing it ends the JVM at once with status 0.
 */
package nortania;

class ExitAction extends Action {
	final GracePeriodDialog dialog;

	ExitAction(GracePeriodDialog dialog, String text) {
		super(text);
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		System.exit(0);
	}
}
