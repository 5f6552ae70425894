/*
 * Handles clicks, tooltips and context menus for the two kinds of link in the bug-report text: the
 * "email" link, and every other link, which acts on the bug file. Each handler checks the id
 * first. For file links it then asks whether the file revealer is available. Revealing the file is
 * offered only when it is available, and copying its absolute path is the fallback.
 */
package nortania;

import com.miratra.io.FileRevealer;
import com.miratra.io.PathUtils;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class BugReportActions implements StyleSettings {
	final EmailClientOpener sender;
	final FileRevealer handler;
	final BugReportTask task;
	
	BugReportActions(final BugReportTask task, final EmailClientOpener sender, final FileRevealer handler) {
		this.task = task;
		this.sender = sender;
		this.handler = handler;
	}
	
	@Override
	public void openLink(@NotNull final String id, final Object arg) {
		if (id.equals("email")) {
			this.sender.open(this.task.owner);
		} else if (this.handler.isAvailable()) {
			this.handler.reveal(this.task.bugFile);
		} else {
			SwtThreads.copyToClipboard(PathUtils.getAbsolutePathString(this.task.bugFile));
		}
	}
	
	@Override
	public String getTooltip(@NotNull final String id) {
		if ("email".equals(id)) {
			return "Open email client.";
		}
		if (this.handler.isAvailable()) {
			return "Reveal bug-file in " + this.handler.getDisplayName() + ".";
		}
		return "Copy file path.";
	}
	
	@Override
	public void addMenuItems(@NotNull final String id, final Object arg, @NotNull final MenuBuilder menu, @NotNull final Control menuOwner) {
		if ("email".equals(id)) {
			menu.addDefaultItem(new OpenEmailAction(this, "Open Email-Client"));
			menu.addItem(new CopyEmailAction(this, "Copy Email Address"));
		} else {
			final CopyFilePathAction copyMenuItem = new CopyFilePathAction(this, "Copy File Path");
			// The default menu item matches what a plain click does in openLink, so menu and click
			// stay consistent.
			if (this.handler.isAvailable()) {
				menu.addDefaultItem(new RevealFileAction(this, "Reveal in " + this.handler.getDisplayName()));
				menu.addItem(copyMenuItem);
			} else {
				menu.addDefaultItem(copyMenuItem);
			}
		}
	}
	
}
