/*
 * Decides, for one sync direction, which side of a node is the source and which the target, which
 * file states are copied or deleted, and the button label. FORWARD and REVERSE are shared
 * stateless instances.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface SyncDirection
{
    @NotNull
    Path getSourcePath(@NotNull TreeNode2 item);

    @NotNull
    Path getTargetPath(@NotNull TreeNode2 item);

    boolean isCopy(@NotNull FileNode item);

    boolean isDelete(@NotNull FileNode item);

    @NotNull
    String getLabel(boolean recursive);

    SyncDirection FORWARD = new ForwardDirection();

    SyncDirection REVERSE = new ReverseDirection();
}
