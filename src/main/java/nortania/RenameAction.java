/*
 * Starts renames for the current selection and performs local moves. For a path file system it
 * opens a multi-rename job when more than one entry is selected, or a single-name dialog
 * otherwise. For an SFTP file system it opens a dialog for the focused entry. The dialogs hand
 * their results to job and callback objects that receive this action along with its engine and
 * file sink. moveFile goes through a temporary name when the target equals the source. Otherwise
 * it settles an existing target through the listener before an atomic move.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RenameAction extends FilteredTaskBase {
    
    final DualPanelView engine;
    
    final FileSink fileOps;
    
    private final MultiRenameSettings renameOps;
    
    public RenameAction(ActionContext context2, DualPanelView engine, FileSink fileOps, MultiRenameSettings renameOps) {
        super(context2);
        this.engine = engine;
        this.fileOps = fileOps;
        this.renameOps = renameOps;
        init();
    }
    
    @Override
    protected boolean acceptsEntry(@NotNull ActionContext context) {
        if (!super.acceptsEntry(context)) {
            return false;
        }
        CopySource source = context.getSource();
        // SFTP renames need a focused entry, local file systems need at least one selected entry,
        // and any other source is rejected.
        if (source instanceof SftpFileSystem) {
            return context.getEntry() != null;
        }
        if (source instanceof PathFileSystem) {
            return context.getCount() > 0;
        }
        return false;
    }
    
    @Override
    protected void execute(@NotNull Object target) {
        perform((ActionContext) target);
    }

    protected void perform(@NotNull ActionContext context) {
        TreeView view = context.getView();
        CopySource source = context.getSource();
        if (source instanceof PathFileSystem) {
            PathFileSystem fileSystem = (PathFileSystem) source;
            Set<FileEntry> entries = context.getEntries();
            // Only the size of the selection picks the path. Two or more entries go to the
            // multi-rename job. Otherwise the focused entry is renamed, and nothing happens if
            // there is none.
            if (entries.size() > 1) {
                renameMultiple(entries, fileSystem, view);
            }
            else {
                FileEntry entry = context.getEntry();
                if (entry != null) {
                    renameFile(entry, fileSystem, view, entry.getName());
                }
            }
        } else if (source instanceof SftpFileSystem) {
            SftpFileSystem action = (SftpFileSystem) source;
            FileEntry fileEntry = context.getEntry();
            if (fileEntry != null) {
                renameItem(fileEntry, action, view);
            }
        }
    }
    
    private void renameItem(FileEntry entry, SftpFileSystem action, TreeView view) {
        PathEditorField dialog = new ValidatedRenameDialog(this, entry.isDirectory(), entry.getName(), view, engine, entry);
        dialog.open(new RenameJob(this, dialog, view, action, entry));
    }
    
    private void renameFile(FileEntry entry, PathFileSystem fileSystem, TreeView view, String initialName) {
        // The path is resolved once here and shared by the dialog's same-file check and the job
        // that moves the file.
        Path path = fileSystem.resolveChild(entry);
        PathEditorField dialog = new FileNameRenameDialog(this, entry.isDirectory(), initialName, view, engine, entry, path);
        dialog.open(new RenameFileJob(this, dialog, path, view, entry, fileSystem));
    }
    
    private void renameMultiple(Set<FileEntry> entries, PathFileSystem fileSystem, TreeView view) {
        MultiRenameJob job = new MultiRenameJob(entries, fileSystem.getDirectory(), renameOps, engine.getShellProvider());
        job.initPlacement("renameMultiple", engine.getSettings());
        job.setParentControl(view.getOwner());
        job.open(new MultiRenameCallback(this, job, view, fileSystem));
    }
    
    /**
     * Returns true when the move succeeded or the conflict was skipped. Returns false on any
     * refusal or error, after the listener has been told.
     */
    boolean moveFile(Path source, Path target, FileOperationListener listener, boolean overwrite) {
        PathFileSystem.LOG.debug("renaming " + source + " to " + target);
        // A move onto an equal path is split into two moves through a temporary name.
        if (target.equals(source)) {
            // target equals source: move through an intermediate file
            String prefix = source.getFileName() + "-rename-";
            try {
                Path temp;
                try {
                    // The temporary file is created in the target's directory, so it already
                    // exists. That is why the first move below needs REPLACE_EXISTING.
                    temp = Files.createTempFile(target.getParent(), prefix, null);
                } catch (AccessDeniedException e) {
                    // If the directory refuses a temporary file, the source's name plus a random
                    // hex suffix is used instead. Errors from these two moves reach the outer
                    // catch.
                    Path tempInSourceDir = source.resolveSibling(prefix + Long.toHexString(new Random().nextLong()));
                    fileOps.move(source, tempInSourceDir);
                    fileOps.move(tempInSourceDir, target);
                    return true;
                }
                fileOps.move(source, temp, StandardCopyOption.REPLACE_EXISTING);
                fileOps.move(temp, target);
            } catch (IOException e) {
                PathFileSystem.LOG.error("failed to rename " + source + " to " + target, e);
                listener.reportPathsError(source, target, e);
                return false;
            }
        }
        else {
            List<CopyOption> options = new ArrayList<>(2);
            // An existing target, even a symbolic link, must be settled first. A directory is
            // never replaced. Overwrite mode asks the listener to resolve the conflict, and
            // otherwise the user confirms the overwrite.
            if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                if (Files.isDirectory(target)) {
                    listener.notifyPaths(source, target);
                    return false;
                } else if (overwrite) {
                    OperationResult result = listener.resolveConflict(source, target);
                    if (result != OperationResult.OK) {
                        // SKIP reports success without moving, and any other result that is not OK
                        // reports failure.
                        return result == OperationResult.SKIP;
                    }
                } else {
                    if (!listener.confirmOverwrite(source, target)) {
                        return false;
                    }
                }
                try {
                    // The old target is deleted before the move. If that delete fails, the move is
                    // abandoned whatever skipDeleteError returns.
                    new FileDeleter(fileOps).delete(target);
                } catch (IOException e) {
                    PathFileSystem.LOG.error("failed to delete " + source + " to " + target, e);
                    listener.skipDeleteError(target, e);
                    return false;
                }
            }
            try {
                // The move is requested as atomic. A failure is logged, reported to the listener,
                // and gives false.
                options.add(StandardCopyOption.ATOMIC_MOVE);
                fileOps.move(source, target, options.toArray(new CopyOption[0]));
            } catch (IOException e) {
                PathFileSystem.LOG.error("failed to rename " + source + " to " + target, e);
                listener.reportPathsError(source, target, e);
                return false;
            }
        }
        return true;
    }
}
