/*
 * Buffers search results added from any thread in a list shared with an EditorTable and pushes
 * them to the table through a flush debounced at 100 ms.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ThrottledResultList {

    private final List items = new ArrayList<>();
    private final EditorTable listener;
    private final DebouncedTask flusher;

    public ThrottledResultList(@NotNull EditorTable listener) {
        this.listener = listener;
        listener.setItems(items);

        flusher = new ResultFlushTask(this, 100, false, listener);
    }

    public void add(@NotNull Object enhancedFile) {
        synchronized (this) {
            items.add(enhancedFile);
        }
        flusher.requestRun();
    }

    public int size() {
        return items.size();
    }

    final void flush() {
        // The refresh and layout update run only for the first batch, when the table held no items
        // before this flush.
        boolean wasEmpty = listener.getItemCount() == 0;

        synchronized (this) {
            listener.setItems(items);
        }

        if (wasEmpty) {
            listener.refresh();
            listener.updateLayout();
        }
    }
}
