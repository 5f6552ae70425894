/*
 * Runs a confirmed copy of a selection into the target directory chosen in a CopyToDirPage, with
 * progress shown in the owner's panel. onConfirm reads the dialog's values, and then the worker
 * calls extractTo. On success the returned callback reloads the progress view and closes the
 * owner's progress; otherwise it only closes the progress. An IOException is logged and reported
 * in a dialog, while a FileAccessException is only logged as a user interruption.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

class CopyFilesTask extends ChoiceHandler {
	final CopyToDirPage options;
	final String taskName;
	final FileOperation copier;
	final Set selection;

	final TreeView progress;
	final String title;
	final TransferAction owner;

	CopyFilesTask(TransferAction owner, CopyToDirPage options, String taskName, FileOperation copier, Set selection, TreeView progress, String title) {
		this.owner=owner;
		this.options=options;
		this.taskName=taskName;
		this.copier=copier;
		this.selection=selection;

		this.progress=progress;
		this.title=title;
	}

	@Override protected void onConfirm() {
		// These values are read once here, so the worker uses what the dialog held at
		// confirmation.
		Path path=options.getTargetPath();
		boolean copyFileTime=options.isCopyFileTime();

		owner.host.runWithProgressInPanel(taskName, null, (displayListener, displayRetrier) -> {
			try {
				if (copier.extractTo(selection, path, copyFileTime, owner.progress, displayListener, displayRetrier, owner.getErrorHandler()))
					return result -> {
						progress.reload();
						owner.progress.close();
					};
			}
			catch (FileAccessException e) {
				// Ignore
				TransferAction.logger.warn("Interrupted by user");
			}
			catch (IOException e) {
				// Show error dialog
				TransferAction.logger.error(taskName+" failed: "+copier.getDisplayName(), e);
				SyncDialogs.runSyncSilently(null, taskName, title, "Details: "+e.getMessage(), false, owner.host.getCallback());
			}

			return result -> owner.progress.close();
		});
	}
}
