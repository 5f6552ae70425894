/*
 * Receives each synced file, with nested set while a batch is open, and onFinished when the
 * outermost batch closes.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface SyncListener
{
    void onItemSynced(@NotNull FileNode item, boolean copy, boolean nested);

    void onFinished();
}
