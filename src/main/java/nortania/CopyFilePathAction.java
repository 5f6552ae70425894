/*
 * Menu action that copies the bug file's absolute path to the clipboard. It does the same as the
 * plain-click fallback used when revealing is unavailable.
 */
package nortania;

import com.miratra.io.PathUtils;

class CopyFilePathAction extends Action {
	final BugReportActions owner;
	
	CopyFilePathAction(final BugReportActions owner, final String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	protected void execute() {
		SwtThreads.copyToClipboard(PathUtils.getAbsolutePathString(this.owner.task.bugFile));
	}
}
