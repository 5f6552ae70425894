/*
 * Menu action that copies the task's target email address to the clipboard, reaching it through
 * the owning action set.
 */
package nortania;

class CopyEmailAction extends Action {
	final BugReportActions owner;
	
	CopyEmailAction(final BugReportActions owner, final String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	protected void execute() {
		SwtThreads.copyToClipboard(this.owner.task.emailAddress);
	}
}
