package nortania;

class RevealFileAction extends Action {
	final BugReportActions owner;
	
	RevealFileAction(final BugReportActions owner, final String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	protected void run() {
		this.owner.handler.reveal(this.owner.task.bugFile);
	}
}
