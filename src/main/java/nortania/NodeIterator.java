/*
 * Walks the buckets of a ChainedHashSet from the last index down to 0, following each bucket's
 * chain before moving to the next lower non-empty bucket. It records the set's modCount when
 * created and throws ConcurrentModificationException once the set is changed by anything other
 * than this iterator's remove. Subclasses produce elements through nextNode.
 */
package nortania;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base iterator over the nodes of a {@link ChainedHashSet}, failing fast on concurrent modification.
 */
abstract class NodeIterator implements Iterator {
  private final ChainedHashSet owner;
  /**
   * Re-synced after the iterator's own remove, so only outside changes trip the check.
   */
  private int expectedModCount;
  /**
   * Index of the bucket holding the next node. Buckets below it have not been visited yet.
   */
  private int index;
  private ChainedHashSetNode next;
  private ChainedHashSetNode current;

  NodeIterator(ChainedHashSet owner) {
    this.owner = owner;
    this.expectedModCount = owner.modCount;
    final ChainedHashSetNode[] table = owner.buckets;
    int i = table.length;
    ChainedHashSetNode n = null;
    if (owner.count != 0) {
      // Scans down from the top for the last non-empty bucket. For an empty set the scan is
      // skipped, so next stays null and hasNext is false at once.
      while (i > 0 && (n = table[--i]) == null) {
      }
    }
    this.next = n;
    this.index = i;
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  ChainedHashSetNode nextNode() {
    if (owner.modCount != expectedModCount) {
      throw new ConcurrentModificationException();
    }
    final ChainedHashSetNode e = next;
    if (e == null) {
      throw new NoSuchElementException();
    }
    ChainedHashSetNode n = e.next;
    final ChainedHashSetNode[] table = owner.buckets;
    int i = index;
    // When the current chain ends, lower buckets are tried until one is non-empty or index 0 is
    // passed.
    while (n == null && i > 0) {
      n = table[--i];
    }
    index = i;
    next = n;
    current = e;
    return e;
  }

  @Override
  public void remove() {
    if (current == null) {
      throw new IllegalStateException();
    }
    if (owner.modCount != expectedModCount) {
      throw new ConcurrentModificationException();
    }
    // The following node was already found by nextNode, so removing the current one does not
    // disturb the walk.
    owner.remove(current.getValue());
    // Clearing current makes a second remove without an intervening nextNode throw
    // IllegalStateException.
    current = null;
    expectedModCount = owner.modCount;
  }
}
