/*
 * Keeps a linear history of events with a cursor, current, that is -1 while the history is empty.
 * record appends after the cursor and drops anything beyond it, previous and next move the cursor
 * one step, and previousItems and nextItems list the entries on either side of it. removeItems
 * deletes entries and shifts the cursor to match.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UndoHistory {
    private final List history;
    private int current;
    private final Equivalence equivalence;

    public UndoHistory() {
        this(Equivalence.EQUALS);
    }

    private UndoHistory(@NotNull Equivalence equivalence) {
        history = new ArrayList();
        current = -1;
        this.equivalence = equivalence;
    }

    @Nullable
    public Object current() {
        return current >= 0 ? history.get(current) : null;
    }

    public void record(@NotNull Object event) {
        Object latest = current();
        // An event equivalent to the current one is ignored, so repeated records don't add
        // consecutive duplicates.
        if (latest != null && equivalence.areEqual(event, latest)) {
            return;
        }

        // Recording after stepping back discards the later entries: with [a, b, c] and current at
        // b, recording d gives [a, b, d] with current at d.
        current ++;
        while (history.size() > current) {
            history.remove(history.size() - 1);
        }
        history.add(current, event);
    }

    public boolean hasPrevious() {
        return current > 0;
    }

    @NotNull
    public Object previous() {
        Check.assertTrue(hasPrevious());

        current --;
        return requireCurrent();
    }

    @NotNull
    public List previousItems() {
        List result = new ArrayList(Math.max(current, 0));

        // Counts down from the entry before current, so the nearest earlier entry comes first.
        for (int j = current; j-- > 0;) {
            result.add(history.get(j));
        }

        return result;
    }

    public boolean hasNext() {
        return current < history.size() - 1;
    }

    @NotNull
    public Object next() {
        Check.assertTrue(hasNext());

        current ++;
        return requireCurrent();
    }

    @NotNull
    public List nextItems() {
        List result = new ArrayList(Math.max(history.size() - current, 0));

        // j is incremented before each test, so the walk starts just after current and runs
        // forward to the end.
        for (int j = current; ++ j < history.size();) {
            result.add(history.get(j));
        }

        return result;
    }

    public void removeItems(@NotNull Set items) {
        if (items.isEmpty()) {
            return;
        }

        // index is the position of o in the list as changed so far; it only advances for kept
        // entries because a removal shifts the next entry into the same position.
        int index = 0;

        for (Iterator iterator = history.iterator(); iterator.hasNext();) {
            Object o = iterator.next();
            if (items.contains(o)) {
                iterator.remove();
                if (index <= current) {
                    // Removing an entry before current shifts the current entry left one place;
                    // removing the current entry moves the cursor to the entry before it, or to
                    // position 0 when nothing is before it but entries remain, so [a, b] at a with
                    // a removed ends at b.
                    if (index < current) {
                        current --;
                    } else {
                        current --;
                        if (current < 0 && history.size() > 0) {
                            current = 0;
                        }
                    }
                }
            } else {
                index ++;
            }
        }
    }

    @NotNull
    private Object requireCurrent() {
        return Check.requireNonNull(current());
    }
}
