/*
 * Defines left-to-right syncing: the left path is the source and the right path is the target.
 * Files that are MODIFIED or ONLY_LEFT are copied, and ONLY_RIGHT files are deleted. Labels point
 * right with '>'.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class ForwardDirection implements SyncDirection
{
    @Override
    @NotNull
    public Path getSourcePath(@NotNull TreeNode2 item)
    {
        final Path path = item.getLeftPath();
        return path;
    }

    @Override
    @NotNull
    public Path getTargetPath(@NotNull TreeNode2 item)
    {
        final Path path = item.getRightPath();
        return path;
    }

    @Override
    public boolean isCopy(@NotNull FileNode item)
    {
        final FileState state = item.getState();
        return state == FileState.MODIFIED || state == FileState.ONLY_LEFT;
    }

    /**
     * An ONLY_RIGHT file has no source on the left, so syncing forward removes it from the target.
     */
    @Override
    public boolean isDelete(@NotNull FileNode item)
    {
        final FileState state = item.getState();
        return state == FileState.ONLY_RIGHT;
    }

    @Override
    @NotNull
    public String getLabel(boolean recursive)
    {
        return recursive
                ? "Apply Recursively >"
                : "Apply >";
    }
}
