/*
 * Reveals files through the inherited revealer. When a reveal fails, it only writes an error to
 * the shared bug-dialog logger and tells the user nothing.
 */
package nortania;

import com.miratra.io.FileRevealer;
import java.io.IOException;
import java.nio.file.Path;

class BugReportErrorHandler extends FileRevealer {
	final BugReportTask owner;
	
	BugReportErrorHandler(final BugReportTask owner) {
		this.owner = owner;
	}
	
	@Override
	protected void onRevealFailed(final IOException cause, final Path path) {
		BugReportTask.LOG.error(cause);
	}
}
