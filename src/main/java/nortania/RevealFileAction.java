/*
 * Menu action that reveals the bug file through the shared revealer; it is added only when that
 * revealer is available.
 */
package nortania;

class RevealFileAction extends Action {
	final BugReportActions owner;
	
	RevealFileAction(final BugReportActions owner, final String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	protected void execute() {
		this.owner.handler.reveal(this.owner.task.bugFile);
	}
}
