package nortania;

class CopyEmailAction extends Action {
	final BugReportActions owner;
	
	CopyEmailAction(final BugReportActions owner, final String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	protected void run() {
		SwtThreads.copyToClipboard(this.owner.task.emailAddress);
	}
}
