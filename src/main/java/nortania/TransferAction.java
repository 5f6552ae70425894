/*
 * Copy action for a view's selection that picks a flow from the source and target kinds. A local
 * source going to an SFTP target gets an upload confirmation. A single non-directory entry from a
 * non-SFTP source opens a dialog for the exact target file. Everything else opens a
 * target-directory page titled Unpack, Download or Copy, depending on the source kind. Each flow
 * hands confirmation to its own handler (UploadTask, CopyStartTask or CopyFilesTask), which can
 * reach this action's host, file sink and error handler.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Supplier;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransferAction extends FilteredTaskBase {
	private final PrimitiveStore settings;
    /**
     * CopyTask logs through this same logger.
     */
    static final Logger logger = Log2.getLogger("copy");

    final ActionHost host;
    final Supplier refreshSupplier;
    final FileSink progress;

    /**
     * Returns the entry to suggest filename copy dialog.
     * @param entries the entries
     * @return the single entry or {@code null} if there is no single entry or the entry is a directory
     */
    public static @Nullable FileEntry findSingleEntry(final Set entries) {
        FileEntry entry = (FileEntry) CollectionUtils.getSingleOrNull(entries);
        if (entry != null && entry.isDirectory()) {
            entry = null;
        }
        return entry;
    }

    /**
     * Returns the copy suggested name for the specified entries and target path.
     *
     * @param entries the entries
     * @param targetPath the target path
     *
     * @return the suggested name
     */
	public static @Nullable FsPath suggestName(final Set entries, final Path targetPath) {
		FsPath name = null;
		// A suggestion needs exactly one element and a target that does not exist yet, e.g.
		// {/home/a/x.txt} with a missing target gives an absolute FsPath of "x.txt"; otherwise the
		// result is null.
		final Path sourcePath = (Path) CollectionUtils.getSingleOrNull(entries);
		if (sourcePath != null && !Files.exists(targetPath)) {
		    name = FsPath.ofAbsolute(sourcePath.getFileName().toString());
		}
		return name;
	}

	public TransferAction(final ActionContext context, final ActionHost host, final ApplicationContext application) {
	    super(context);
		this.host = host;
		this.progress = application.getFileCache();
		this.refreshSupplier = application.createShellSupplier();
		this.settings = application.getNotifier().getStore();
		this.init();
	}

	@Override
	protected boolean acceptsEntry(@NotNull ActionContext context) {
		// Besides the base checks, the context must hold at least one entry.
		return super.acceptsEntry(context) && context.getCount() > 0;
	}

	@Override
	protected void execute(@NotNull Object target) {
		final ActionContext context = (ActionContext) target;
		final Set selectedEntries = context.getEntries();
		if (selectedEntries.isEmpty()) {
			return;
		}
		final TreeView sourceTabController = context.getView();
		final TreeView targetTabController = context.getTargetView();
		final CopySource sourceView = context.getSource();
		final CopySource targetView = context.getTarget();
		final PathFileSystem sourceAsLocal = context.getFileSystem();
		// The upload branch needs a local file system behind the source and returns at once, so an
		// upload never reaches the copy dialogs.
		if (sourceAsLocal != null && targetView instanceof SftpFileSystem sftpTarget) {
			uploadSelection(selectedEntries, sourceTabController, sourceView, targetTabController, sftpTarget);
			return;
		}
		// The single-file dialog is only for non-SFTP sources; SFTP downloads always use the
		// directory page.
		if (!(sourceView instanceof SftpFileSystem)) {
		    FileEntry singleEntry = findSingleEntry(selectedEntries);
			if (singleEntry != null) {
                // allow to specify the exact target file or name
                final Path sourcePath = sourceAsLocal != null ? sourceAsLocal.resolveChild(singleEntry) : PathUtils.toPathOrNull(singleEntry.getName());
                // Without a local file system, the entry name itself is turned into a path; if
                // that gives null, the action does nothing.
                if (sourcePath == null) {
                	return;
                }
                // The proposed target is the same name in the target directory when the target is
                // local, otherwise the source path itself.
                final Path currentPath = targetView instanceof PathFileSystem pv ? pv.resolveChild(singleEntry) : sourcePath;
                final CopyFileDialog dialog = new CopyFileDialog(sourcePath, currentPath, settings, host.getCallback());
                dialog.open(new CopyStartTask(this, dialog, sourceView, singleEntry, sourcePath, sourceTabController));
                return;
            } // else: fall thru
		}
		final Path initialPath = targetPathOf(targetView);
		final FileOperation source = sourceView.getFileSource();
		final String title, message, operation, affirmativeAction;
		// Archives are checked first, then SFTP, and every other source counts as a plain copy.
		if (sourceView instanceof AbstractArchive) {
			title = "Unpack";
			message = "Specify the target path where the unpacked files should be stored.";
			operation = "Failed to unpack.";
			affirmativeAction = title;
		}
		else if (sourceView instanceof SftpFileSystem) {
			title = "Download";
			message = "Specify the target path where the downloaded files should be stored.";
			operation = "Failed to download.";
			affirmativeAction = title;
		}
		else {
			title = "Copy";
			message = "Specify the target path where the copied files should be stored.";
			operation = "Failed to copy.";
			affirmativeAction = title;
		}
		// True only when the source is a plain path file system.
		final boolean local = sourceView instanceof PathFileSystem;
		final String quotedTarget;
		// Example: one directory "docs" gives "Copy directory 'docs'", while three entries give
		// "Copy 3 files", even if some are directories.
		if (selectedEntries.size() == 1) {
			final FileEntry singleEntry = (FileEntry) selectedEntries.iterator().next();
			final String type = singleEntry.isDirectory() ? "directory" : "file";
			quotedTarget = title + " " + type + " '" + singleEntry.getName() + "'";
		}
		else {
			quotedTarget = title + " " + selectedEntries.size() + " files";
		}
		final CopyToDirPage page = new CopyToDirPage(source.getPath(), initialPath, local, title, quotedTarget, message,
		        affirmativeAction, sourceView, settings, host.getCallback());
        final CopyFilesTask task = new CopyFilesTask(this, page, title, source, selectedEntries, sourceTabController,
                operation);
		page.open(task);
	}

	/**
	 * Called with the target view: a path file system gives its directory, an archive gives its
	 * archive file, and anything else gives null.
	 */
	private @Nullable Path targetPathOf(final CopySource sourceView) {
		if (sourceView instanceof PathFileSystem fileSystem) {
			return fileSystem.getDirectory();
		}
		else if (sourceView instanceof AbstractArchive) {
			return AbstractArchive.findArchiveFile(sourceView);
		}
		else {
			return null;
		}
	}

	@NotNull
	final FileOperationListener getErrorHandler() {
		// Each call creates a new "Copy" tab as the listener, so every CopyStartTask run gets its
		// own.
		final FileOperationListener handler = host.createTab("Copy", (TreeView) null);
		return handler;
	}

	/**
	 * The confirmation message counts all selected entries; on confirmation, UploadTask gets both
	 * views, the source's file operation and the SFTP target.
	 */
	private void uploadSelection(final Set selectedEntries, final TreeView sourceTabController,
			final CopySource sourceView, final TreeView targetTabController, final SftpFileSystem sftpTarget) {
		final SftpFileSystem target = sftpTarget;
		final FileOperation source = sourceView.getFileSource();
		final String message = "Upload " + selectedEntries.size() + " files/directories to the SFTP server?";
		final String detail = "This will upload the local files to the SFTP server.";
		final ConfirmationDialog dialog = new ConfirmationDialog(null, "Upload", message, detail, "Upload", false, host.getCallback());
		final ChoiceHandler handler = new UploadTask(this, target, source, selectedEntries, sourceTabController, targetTabController);
		dialog.open(handler);
	}

}
