/*
 * Keeps an ordered list of entries, each either an action key or a stretch marker, and replays
 * them in list order to an entry visitor. appendAction and insertAction place actions at a
 * position, while addStretch always appends. addSource builds a SourceEntry from this list, a
 * batch and an action registry, then feeds it every entry through accept.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class EntryList {

    private final List entries = new ArrayList();

    private final PropertyNode rootBuilder;
    private final PropertyTree itemBuilder;
    private boolean initialized = true;

    private boolean pending = true;

    public EntryList() {
        rootBuilder = null;
        itemBuilder = null;
    }

    public void appendAction(@NotNull ResourceKey action) {
        insertAction(entries.size(), action);
    }

    /**
     * pos must lie between 0 and the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException; with two entries, pos 2 appends and pos 3 fails.
     */
    public void insertAction(int pos, @NotNull ResourceKey action) {
        entries.add(pos, new ActionEntry(action));
        if (itemBuilder != null) {
            itemBuilder.getChildAt(pos).setString("id", action.getValue());
        }
    }

    public void addStretch(boolean flexible) {
        entries.add(new StretchEntry(flexible));
        if (itemBuilder != null) {
            itemBuilder.getRoot().setBoolean("stretching", flexible);
        }
    }

    public void addSource(@NotNull UpdateBatch batch, @NotNull ActionRegistry2 actionRegistry) {
        SourceEntry list = new SourceEntry(this, batch, actionRegistry);
        accept(list);
    }

    public void accept(EntryVisitor handler) {
        // Entries are visited in the order they sit in the list, so a visitor meets stretches and
        // actions in layout order.
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            EntryNode item = (EntryNode) it.next();
            item.accept(handler);
        }
    }

}
