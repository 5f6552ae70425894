/*
 * Set that keeps its elements in an ArrayList, so iteration follows insertion order and lookups
 * are linear scans by equals.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UniqueList extends SetBase {
    private final List list;

    public UniqueList() {
        this(1);
    }

    private UniqueList(int initialCapacity) {
        list = new ArrayList(initialCapacity);
    }

    @Override
    public boolean add(Object object) {
        // Duplicates are rejected by a full list scan before appending, so each element is held at
        // most once and a duplicate gives false.
        if (list.contains(object)) {
            return false;
        }

        return list.add(object);
    }

    @Override
    public boolean remove(Object object) {
        // Removes by equals; since add prevents duplicates, there is at most one match.
        return list.remove(object);
    }

    @Override
    public final boolean contains(Object object) {
        return list.contains(object);
    }

    @Override
    public final Object[] toArray() {
        return list.toArray();
    }

    @Override
    public final Object[] toArray(Object[] dest) {
        return list.toArray(dest);
    }

    /**
     * Returns the list's own iterator, so removals through it change this set directly.
     */
    @Override
    public final Iterator iterator() {
        return list.iterator();
    }

    @Override
    public final int size() {
        return list.size();
    }

    @Override
    public final boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return list.containsAll(collection);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
