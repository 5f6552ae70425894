/*
 * Fans sync events out to registered listeners and counts open batches. Every method synchronizes
 * on the notifier, so listener callbacks run while its lock is held. Each beginBatch needs exactly
 * one matching endBatch.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SyncNotifier
{
    private final List listeners = new ArrayList();
    private int depth;

    public SyncNotifier()
    {
    }

    public synchronized void addListener(@NotNull SyncListener listener)
    {
        listeners.add(listener);
    }

    public synchronized void beginBatch()
    {
        depth++;
    }

    public synchronized void endBatch()
    {
        depth--;

        Check.assertTrue(depth >= 0);

        // Only the outermost endBatch fires onFinished: with two open batches, the first endBatch
        // leaves depth 1 and notifies no one.
        if (depth == 0)
        {
            for (SyncListener listener : (List<SyncListener>) listeners)
            {
                listener.onFinished();
            }
        }
    }

    public synchronized void notifyItem(@NotNull FileNode item, boolean copy)
    {
        for (SyncListener l : (List<SyncListener>) listeners)
        {
            // nested is true whenever at least one batch is open.
            l.onItemSynced(item, copy, depth > 0);
        }
    }
}
