/*
 * Background job that copies one entry from a copy source to a local path. It resolves the final
 * target, either inside a directory or as given, asks before overwriting and deletes the old file,
 * then copies through the source's copier. Copy failures are logged and reported to the conflict
 * handler, not thrown. The returned callback reloads the tree view, re-roots it with the new name
 * pending when the source shows the target's parent directory, and closes the sink.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CopyTask implements BackgroundTask {
    private final CopySource source;
    private final FileEntry entry;
    private final Path sourcePath;
    private final Path targetPath;
    private final boolean preserve;
    private final TreeView treeView;
    private final FileSink refresher;
    private final FileOperationListener conflictHandler;
    private static final Logger log = TransferAction.logger;

    public CopyTask(
            final CopySource source,
            final FileEntry entry,
            final Path sourcePath,
            final Path targetPath,
            final boolean preserve,
            final TreeView treeView,
            final FileSink refresher,
            final FileOperationListener conflictHandler) {
        this.source = source;
        this.entry = entry;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.preserve = preserve;
        this.treeView = treeView;
        this.refresher = refresher;
        this.conflictHandler = conflictHandler;
    }

    @Override
    public @Nullable EdtRunnable run(@NotNull ProgressReporter progress, @NotNull CancelToken cancelToken) {
        final ProgressReporter progress2 = new SpeedTrackingProgress(progress);
        final Path targetPath2 = resolveTarget(this.targetPath);
        // Null means the target is not a directory and has no parent, so there is nowhere to place
        // the file.
        if (targetPath2 == null) {
            return null; // cannot copy to a non-existing root
        }
        // With NOFOLLOW_LINKS, a symbolic link at the target counts as existing even if it
        // dangles, so it also goes through the overwrite prompt.
        if (Files.exists(targetPath2, LinkOption.NOFOLLOW_LINKS)) {
            if (!confirmOverwrite(targetPath2)) {
                return null;
            }
        }
        log.info("Copying " + sourcePath + " to " + targetPath2);
        progress2.setText("Copying " + this.entry.getName());
        copyTo(targetPath2, progress2, cancelToken);
        // The check uses the unresolved targetPath field, not targetPath2, so it compares the
        // source's directory with the parent of the path the user gave.
        return callback -> {
            this.treeView.reload();
            if (this.source instanceof PathFileSystem fs && fs.getDirectory().equals(targetPath.getParent())) {
                final PathFileSystem parent = PathFileSystem.ofPath(targetPath.getParent());
                parent.setPendingName(targetPath.getFileName().toString());
                this.treeView.setRoot(parent, true);
            }
            this.refresher.close();
        };
    }

    /**
     * The copier is closed in every case through finally; after an IOException is reported, the
     * method returns normally, so run still returns its refresh callback.
     */
    private void copyTo(final Path targetPath, @NotNull ProgressReporter progress, @NotNull CancelToken cancelToken) {
        final FileCopier copier = source.openEntry(this.entry);
        try {
            copier.copyTo(targetPath, this.preserve, refresher, progress, cancelToken);
        }
        catch (final IOException e) {
            log.error("Failed to copy " + sourcePath + " to " + targetPath);
            conflictHandler.reportMoveFailure(sourcePath, targetPath, e);
            return;
        }
        finally {
            copier.close();
        }
    }

    private Path resolveTarget(final Path targetPath) {
        // Example: for the directory /tmp and entry "a.txt", the result is /tmp/a.txt; /tmp/b.txt,
        // when it is not a directory, is used as is.
        if (Files.isDirectory(targetPath, LinkOption.NOFOLLOW_LINKS)) {
            log.info("target path is directory " + targetPath);
            return targetPath.resolve(entry.getName());
        }
        else {
            // A parent-less path that is not a directory, such as the relative "b.txt", is
            // refused.
            if (targetPath.getParent() == null) {
                log.error("Could not copy to non-existing root " + targetPath);
                return null;
            }
            return targetPath;
        }
    }

    private boolean confirmOverwrite(final Path targetPath) {
        log.info("File exists " + targetPath);
        // Declining leaves the existing file in place and skips the copy.
        if (!conflictHandler.confirmOverwrite(sourcePath, targetPath)) {
            return false;
        }
        final FileDeleter deleter = new FileDeleter(refresher);
        // The old target is removed before copying; if deletion fails, run returns without
        // copying.
        final boolean success = deleter.deleteWithRetry(targetPath, false, false, conflictHandler);
        if (!success) {
            log.error("Failed to delete " + targetPath);
            return false;
        }
        return true;
    }
}
