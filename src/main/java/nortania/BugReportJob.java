/*
 * Supplies the recipient, subject and attachment that the inherited email opener needs, reading
 * each from the owning task. For example, subject "Bug report", identity "A" and version "V" give
 * "Bug report for A V".
 */
package nortania;

import java.nio.file.Path;
import java.util.concurrent.Executor;

class BugReportJob extends EmailClientOpener {
	final BugReportTask owner;
	
	BugReportJob(final BugReportTask owner, final Executor executor) {
		super(executor);
		this.owner = owner;
	}
	
	@Override
	protected String getRecipient() {
		return this.owner.emailAddress;
	}
	
	@Override
	protected String getSubject() {
		return this.owner.subject + " for " + UserIdentity.getEmail() + " " + this.owner.version;
	}
	
	@Override
	protected Path getAttachment() {
		return this.owner.bugFile;
	}
}
