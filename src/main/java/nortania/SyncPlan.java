package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncPlan
{
    private final List files;
    private final List subdirs;
    private final SyncDirection pathResolver;

    public static void collectFiles(FolderNode folder, Collection files, List subdirs)
    {
        for (FileNode fr : (List<FileNode>) folder.getFiles())
        {
            if (fr.hasChanges())
            {
                files.add(fr);
            }
        }
        for (FolderNode sc : (List<FolderNode>) folder.getFolders())
        {
            if (isDirectoryAction(sc))
            {
                subdirs.add(sc);
            }
            collectFiles(sc, files, subdirs);
        }
    }

    /**
     * Creates a synchronization plan to cover a list of files. This procedure is different from
     * "ofDirectory(FolderNode, SyncDirection)" in that it does not include directory actions.
     *
     * @param items   files to synchronize
     * @param pathResolver synchronization direction
     * @return <code>null</code>, if there is no file to be synchronized, otherwise a synchronization plan
     */
    @Nullable
    public static SyncPlan ofFiles(@NotNull List items, @NotNull SyncDirection pathResolver)
    {
        final List filteredFiles = new ArrayList(items.size());
        for (FileNode fr : (List<FileNode>) items)
        {
            if (fr.hasChanges())
            {
                filteredFiles.add(fr);
            }
        }

        if (filteredFiles.isEmpty())
        {
            return null;
        }
        return new SyncPlan(filteredFiles, new ArrayList(), pathResolver);
    }

    /**
     * Creates a synchronization plan beginning at a certain directory. This procedure also includes actions to be performed on directories.
     *
     * @return a synchronization plan or <code>null</code>, if there are no files to be synchronized
     */

    @Nullable
    public static SyncPlan ofDirectory(FolderNode dir, SyncDirection pathResolver)
    {
        final List files = new ArrayList();
        final ArrayList subdirs = new ArrayList();

        collectFiles(dir, files, subdirs);

        if (files.isEmpty())
        {
            return null;
        }
        return new SyncPlan(files, subdirs, pathResolver);
    }

    private SyncPlan(List files, List subdirs, SyncDirection pathResolver)
    {
        this.files = files;
        this.subdirs = subdirs;
        this.pathResolver = pathResolver;
    }

    @NotNull
    public SyncDirection getPathResolver()
    {
        return pathResolver;
    }

    /**
     * Calculates the number of files to be copied.
     *
     * @return number of files to be copied
     */
    public int countCopies()
    {
        int counter = 0;
        for (FileNode fr : (List<FileNode>) files)
        {
            if (pathResolver.isCopy(fr))
            {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Calculates the number of files to be deleted.
     *
     * @return number of files to be deleted
     */
    public int countDeletes()
    {
        int counter = 0;
        for (FileNode fr : (List<FileNode>) files)
        {
            if (pathResolver.isDelete(fr))
            {
                counter++;
            }
        }
        return counter;
    }

    public SyncExecutor createExecutor(boolean prune, SyncNotifier notifier, @NotNull PathLockManager itemListener)
    {
        return new SyncExecutor(files, subdirs, pathResolver, prune, notifier, itemListener);
    }

    private static boolean isDirectoryAction(FolderNode sc)
    {
        return sc.getState() == DiffState.ONLY_LEFT || sc.getState() == DiffState.ONLY_RIGHT || sc.getOldName() != null;
    }
}
