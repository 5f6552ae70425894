/*
 * Applies a sync direction to a list of file nodes and a list of folder nodes, changing the disk
 * and the diff tree to match. run processes files first, then folders, then optionally prunes
 * emptied target directories upward, and finally propagates state and detaches folders that are
 * gone from both sides. A single list of touched folders is collected by the first two steps and
 * reused by the later ones. The notifier batch is opened at the start of run and closed in a
 * finally block.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncExecutor
{
    /**
     * Raw lists: sourceItems is iterated as FileNode and targetItems as FolderNode, and run sorts
     * targetItems in place.
     */
    private final List sourceItems;
    private final List targetItems;

    private final SyncDirection pathResolver;
    /**
     * When true, run deletes empty target directories whose source is gone and repeats the test on
     * their parents.
     */
    private final boolean prune;

    /**
     * Locks each file for the duration of its disk and tree changes in syncFile.
     */
    private final PathLockManager itemListener;

    private final SyncNotifier notifier;

    /**
     * Example: copies 2, deletes 1 gives "Do you really want to copy 2 files and delete 1 target
     * file?"; " and " appears only when both counts are above zero.
     */
    public static String buildConfirmMessage(int copies, int deletes)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Do you really want to ");
        appendCount(copies, builder, "copy", null);

        if (copies > 0 && deletes > 0)
        {
            builder.append(" and ");
        }
        appendCount(deletes, builder, "delete", "target");

        builder.append("?");

        return builder.toString();
    }

    public SyncExecutor(
            @NotNull List sourceItems,
            @NotNull List targetItems,
            @NotNull SyncDirection pathResolver,
            boolean prune,
            @NotNull SyncNotifier notifier,
            @NotNull PathLockManager itemListener)
    {
        this.sourceItems = sourceItems;
        this.targetItems = targetItems;

        this.itemListener = itemListener;
        this.notifier = notifier;

        this.pathResolver = pathResolver;
        this.prune = prune;
    }

    /**
     * timeMillis becomes the modification time of every copied file and every newly created parent
     * directory. The progress total is files plus folders. Cancellation is checked after each
     * item, so an item that has started finishes first; work already done stays on disk after a
     * cancel or IOException.
     */
    public void run(long timeMillis, @NotNull ProgressReporter progress, @NotNull CancelToken cancel) throws IOException, CancelledException
    {
        final StateResolver stateResolver = StateResolvers.DEFAULT;
        final List modifiedDirectories = new ArrayList();

        int progressTotal = sourceItems.size() + targetItems.size();
        int progressCurrent = 0;

        targetItems.sort(NodeComparator.INSTANCE);

        // Within the batch, every notifyItem reaches listeners with nested true.
        notifier.beginBatch();
        try
        {
            // Synchronize files.
            for (FileNode file : (List<FileNode>) sourceItems)
            {
                // Post-increment makes the first item report 0 of the total.
                progress.setProgress(progressCurrent++, progressTotal);
                progress.setText(Messages.get("Processing file '" + file.getRelPath().getRelativePath() + "'"));

                syncFile(
                        file,
                        pathResolver,
                        timeMillis,
                        stateResolver,
                        modifiedDirectories,
                        notifier,
                        itemListener
                );

                CancelledException.checkCancelled(cancel);
            }

            // Process directories.
            for (FolderNode dir : (List<FolderNode>) targetItems)
            {
                progress.setProgress(progressCurrent++, progressTotal);
                progress.setText(Messages.get("Processing directory '" + dir.getRelPath().getRelativePath() + "'"));

                planDirectory(dir, pathResolver, modifiedDirectories);

                CancelledException.checkCancelled(cancel);
            }

            // Prune directories.
            final List directories = prune ? pruneDirectories(modifiedDirectories, pathResolver, cancel) : modifiedDirectories;

            // Sort the directories again and remove those that exist on neither side from the directory tree.
            directories.sort(NodeComparator.INSTANCE);
            // Entries can repeat, because each file adds its parent, so a folder may propagate
            // more than once. A folder whose left and right directories are both gone is then
            // detached from its parent; a folder without a parent is never detached.
            for (FolderNode dir : (List<FolderNode>) directories)
            {
                dir.propagateState();

                final FolderNode parentDir = dir.getParent();
                if (!Files.isDirectory(dir.getLeftPath()) && !Files.isDirectory(dir.getRightPath()) && parentDir != null)
                {
                    parentDir.removeSubfolder(dir);
                }
            }
        }
        finally
        {
            // Runs even on IOException or cancellation, so the notifier's depth goes back to its
            // earlier value.
            notifier.endBatch();
        }
    }

    /**
     * Treats modifiedDirectories as a queue and empties it. Each taken folder is recorded in the
     * result. If its source directory is gone and its target is an empty directory, the target is
     * deleted and the parent is queued for the same test. Example: source a is missing and target
     * a holds only an empty b. Deleting b queues a, which is now empty and is deleted too. Folders
     * without a parent are recorded but never deleted.
     */
    @NotNull
    private static List pruneDirectories(@NotNull List modifiedDirectories, @NotNull SyncDirection pathResolver, @NotNull CancelToken cancel) throws IOException, CancelledException
    {
        final List tempDirs = new ArrayList();
        modifiedDirectories.sort(NodeComparator.INSTANCE);

        // Delete empty target directories whose source directory does not exist and continue with the parent directory.
        // Root directories are not deleted.
        while (modifiedDirectories.size() > 0)
        {
            final FolderNode modifiedDir = (FolderNode) modifiedDirectories.remove(0);
            tempDirs.add(modifiedDir);

            final FolderNode parentDir = modifiedDir.getParent();
            if (parentDir == null)
            {
                continue;
            }

            final Path source = pathResolver.getSourcePath(modifiedDir);
            final Path target = pathResolver.getTargetPath(modifiedDir);

            if (!Files.isDirectory(source) && Files.isDirectory(target) && EncodingWriters.isEmptyDirectory(target))
            {
                if (!PathUtils.deleteFile(target))
                {
                    throw new IOException("Directory '" + target + "' could not be pruned.");
                }
                // Removes one more queued occurrence of the same folder, so it is not tested a
                // second time.
                modifiedDirectories.remove(modifiedDir);
                modifiedDirectories.add(parentDir);

                // Cancellation is checked only after a deletion.
                CancelledException.checkCancelled(cancel);
            }
        }
        return tempDirs;
    }

    /**
     * Creates a missing target directory, deletes an empty target whose source is gone, or, when
     * both exist and the folder has an old name, moves the sibling with that old name onto the
     * target path and clears the note. A non-empty target with no source is left alone. In every
     * case the folder and its parent are queued.
     */
    private static void planDirectory(FolderNode dir, SyncDirection pathResolver, List modifiedDirectories) throws IOException
    {
        final Path source = pathResolver.getSourcePath(dir);
        final Path target = pathResolver.getTargetPath(dir);

        if (Files.isDirectory(source) && !Files.isDirectory(target))
        {
            // A source directory does not exist on the target side.
            PathUtils.createDirectories(target);
        }
        else if (!Files.isDirectory(source) && Files.isDirectory(target) && EncodingWriters.isEmptyDirectory(target))
        {
            // The source directory does not exist and the target directory is empty.
            deleteFile(target);
        }
        else if (Files.isDirectory(source) && Files.isDirectory(target) && dir.getOldName() != null)
        {
            // Rename the target directory from its old name.
            final Path renamedDir = PathUtils.resolveSiblingChecked(target, dir.getOldName());
            renameFile(renamedDir, target);
            dir.clearNote();
        }
        modifiedDirectories.add(dir);
        modifiedDirectories.add(dir.getParent());
    }

    /**
     * If the source exists, it is copied over the target and the node clears its note and reloads
     * its state. Otherwise an existing target is deleted and the node is removed from its parent
     * folder. If neither exists, nothing changes and nothing is queued. The listener is told only
     * about copies, after the lock is released.
     */
    private static void syncFile(
            FileNode file,
            SyncDirection pathResolver,
            long timeMillis,
            StateResolver stateResolver,
            List directories,
            SyncNotifier notifier,
            PathLockManager itemListener
    ) throws IOException
    {
        // Source and target might be switched here.
        final Path source = pathResolver.getSourcePath(file);
        final Path target = pathResolver.getTargetPath(file);

        // Holds the target's parent directory; copyFile creates it if missing.
        final Path sourceParent = target.getParent();

        FileNode sourceItem = null;

        itemListener.lock(file);

        try
        {
            // The source file exists. The target file must be copied/overwritten.
            if (Files.exists(source))
            {
                copyFile(sourceParent, source, target, timeMillis);
                file.clearNote();
                file.load(stateResolver);

                directories.add(file.getParent());
                sourceItem = file;
            }
            // The source file does not exist, but the target file does: delete it and remove it from the diff tree.
            else if (Files.exists(target))
            {
                // Delete the file on the target side.
                deleteFile(target);

                final FolderNode parent = file.getParent();
                parent.removeFile(file);
                directories.add(parent);
            }
        }
        finally
        {
            itemListener.unlock(file);
        }
        // Notifying after unlock means listeners never run while this file is locked.
        if (sourceItem != null)
        {
            notifier.notifyItem(file, true);
        }
    }

    /**
     * Deletes a file or empty directory if it is present; a missing path is not an error. On
     * Windows, AccessDeniedException triggers clearing the hidden, read-only and system DOS
     * attributes and one retry; on other platforms it is rethrown. Every IOException, including
     * one from the retry, is wrapped with the path in its message.
     */
    private static void deleteFile(Path path) throws IOException
    {
        try
        {
            try
            {
                Files.deleteIfExists(path);
            }

            // Attempt to remove the read-only/hidden flags (Windows only).
            catch (AccessDeniedException e)
            {
                if (!Platform2.isWindows())
                {
                    throw e;
                }
                Files.setAttribute(path, "dos:hidden", false);
                Files.setAttribute(path, "dos:readonly", false);
                Files.setAttribute(path, "dos:system", false);
                Files.deleteIfExists(path);
            }
        }
        catch (IOException e)
        {
            throw new IOException("Could not delete '" + path + "'.", e);
        }
    }

    /**
     * Turns a false result from PathUtils.moveFile into an IOException naming both paths.
     */
    private static void renameFile(final Path source, final Path target) throws IOException
    {
        if (!PathUtils.moveFile(source, target))
        {
            throw new IOException("Could not rename '" + source + "' to '" + target + "'");
        }
    }

    /**
     * Order matters: parent directories must exist and any old target must be gone before copying.
     * The target's modification time is set to timeMillis afterwards, whatever the copy step left.
     * POSIX permissions are read from the source without following links.
     */
    private static void copyFile(Path sourceParent, Path source, Path target, long timeMillis) throws IOException
    {
        // Create the parent directory of the target.
        createDirectories(sourceParent, timeMillis);

        // Remove old target file.
        deleteFile(target);

        // Copy file.
        EncodingWriters.copyFile(source, target);
        Files.setLastModifiedTime(target, FileTime.fromMillis(timeMillis));

        try
        {
            Files.setPosixFilePermissions(target, Files.getPosixFilePermissions(source, LinkOption.NOFOLLOW_LINKS));
        }
        catch (UnsupportedOperationException ignored)
        {
            // Does not support POSIX file permissions, do not set.
        }
    }

    /**
     * A zero count appends nothing. Example: 1, "delete", "target" gives "delete 1 target file",
     * and 3, "copy", null gives "copy 3 files".
     */
    private static void appendCount(int count, StringBuilder builder, String action, @Nullable String side)
    {
        if (count == 0)
        {
            return;
        }
        builder.append(action).append(" ").append(count);
        if (side != null)
        {
            builder.append(" ").append(side);
        }

        builder.append(" file");
        if (count > 1)
        {
            builder.append("s");
        }
    }

    /**
     * Recurses up to the first existing ancestor, then creates each missing level top-down and
     * stamps each new one with timeMillis. A null directory, meaning the path has no parent, ends
     * the recursion. A false result from makeDirectory raises IOException.
     */
    private static void createDirectories(@Nullable Path directory, long timeMillis) throws IOException
    {
        if (directory == null)
        {
            return;
        }

        if (!Files.exists(directory))
        {
            createDirectories(directory.getParent(), timeMillis);
            if (PathUtils.makeDirectory(directory))
            {
                Files.setLastModifiedTime(directory, FileTime.fromMillis(timeMillis));
            }
            else
            {
                throw new IOException("Directory '" + directory + "' could not be created.");
            }
        }
    }
}
