/*
 * Entry in a ChainedHashSet chain holding the mixed hash for searching and rebuilding without
 * rehashing, the null-masked key used for matching, the element as added, and the next link.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class ChainedHashSetNode {
    final int hash;
    final Object key;
    Object value;
    ChainedHashSetNode next;

    ChainedHashSetNode(int hash, Object key, Object value, ChainedHashSetNode next) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }

    @Nullable
    protected Object getKey() {
        return ChainedHashSet.unmaskNull(key);
    }

    protected Object getValue() {
        return value;
    }
}
