/*
 * Walks the owner's bucket table from the highest index down to 0, following each bucket's chain
 * before moving to the next non-empty bucket below. The constructor positions on the first entry,
 * nextEntry advances and remembers what it returned, and remove deletes that entry through the
 * owner, then takes over the new mod count so iteration can go on.
 */
package nortania;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base iterator over the entries of a {@link StrategyHashMap}, failing fast on concurrent modification.
 */
abstract class HashIterator implements Iterator {
  private final StrategyHashMap owner;
  private int expectedModCount;
  private int index;
  private HashEntry next;
  private HashEntry current;

  HashIterator(StrategyHashMap owner) {
    this.owner = owner;
    this.expectedModCount = owner.modCount;
    final HashEntry[] table = owner.table;
    int i = table.length;
    HashEntry n = null;
    if (owner.size != 0) {
      // Skips empty buckets from the top; index stays at the found bucket so nextEntry continues
      // below it. With size 0 the scan is skipped and next stays null.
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

  HashEntry nextEntry() {
    if (owner.modCount != expectedModCount) {
      throw new ConcurrentModificationException();
    }
    final HashEntry e = next;
    if (e == null) {
      throw new NoSuchElementException();
    }
    HashEntry n = e.next;
    final HashEntry[] table = owner.table;
    int i = index;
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
    owner.remove(current.getKey());
    current = null;
    expectedModCount = owner.modCount;
  }
}
