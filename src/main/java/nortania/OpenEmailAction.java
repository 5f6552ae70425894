/*
 * Menu action that opens the email client through the shared opener, passing the task's shell
 * provider.
 */
package nortania;

class OpenEmailAction extends Action {
	final BugReportActions owner;
	
	OpenEmailAction(final BugReportActions owner, final String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	protected void execute() {
		this.owner.sender.open(this.owner.task.owner);
	}
}
