/*
 * Confirmation handler for the single-file copy dialog. It reads the chosen target path and the
 * keep-time option, then runs a CopyTask in the host's progress panel with no panel view.
 */
package nortania;

import java.nio.file.Path;

class CopyStartTask extends ChoiceHandler {
    final TreeView view;
	final CopySource source;
	final FileEntry entry;
	final Path target;
	final CopyFileDialog transfer;
	final TransferAction owner;
	
	CopyStartTask(TransferAction action, CopyFileDialog dialog, CopySource source, FileEntry singleEntry, Path sourcePath, TreeView sourceTabController) {
		super();
		owner = action;
		transfer = dialog;
		this.source = source;
		entry = singleEntry;
		target = sourcePath;
		view = sourceTabController;
	}
	
	@Override
	protected void onConfirm() {
    	final Path targetPath = transfer.getTargetPath();
    	final boolean preserve = transfer.isCopyTime();
    	// Errors go to a fresh "Copy" tab from getErrorHandler, and the action's file sink serves
    	// as the refresher.
    	owner.host.runWithProgressInPanel("Copy", null, new CopyTask(source, entry, target, targetPath, preserve, view, owner.progress, owner.getErrorHandler()));
	}
}
