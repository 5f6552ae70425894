/*
 * Uploads a selection through an SFTP file system, with progress shown in the owner's panel. The
 * worker builds a copy task from the source using the path from owner.refreshSupplier and hands it
 * to extractTo. On success the returned callback reloads both views; otherwise it reloads only
 * finisher. An IOException is logged and reported in a dialog, while a FileAccessException is only
 * logged as a user interruption.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

class UploadTask extends ChoiceHandler {
	final SftpFileSystem source;
	final FileOperation uploader;
	final Set selection;
	final TreeView progress;
	final TreeView finisher;
	final TransferAction owner;

	UploadTask(TransferAction owner, SftpFileSystem source, FileOperation uploader, Set selection, TreeView progress, TreeView finisher) {
		this.owner=owner;
		this.source=source;
		this.uploader=uploader;
		this.selection=selection;
		this.progress=progress;
		this.finisher=finisher;
	}

	@Override protected void onConfirm() {
		// One error handler is fetched before the worker starts and is shared by the copy task and
		// by extractTo.
		FileOperationListener errorHandler=owner.getErrorHandler();
		owner.host.runWithProgressInPanel("Upload", null, (displayListener, displayRetrier) -> {
			try {
				if (uploader.extractTo(selection, source.createCopyTask(displayListener, displayRetrier, (Path) owner.refreshSupplier.get(), errorHandler), displayListener, displayRetrier, errorHandler))
					return result -> {
						progress.reload();
						finisher.reload();
					};
			}
			catch (FileAccessException e) {
				// Ignore
				TransferAction.logger.warn("Interrupted by user");
			}
			catch (IOException e) {
				// Show error dialog
				TransferAction.logger.error("Upload failed: "+uploader.getDisplayName(), e);
				SyncDialogs.runSyncSilently(null, "Upload", "The upload failed.", "Details: "+e.getMessage(), false, owner.host.getCallback());
			}

			return result -> finisher.reload();
		});
	}
}
