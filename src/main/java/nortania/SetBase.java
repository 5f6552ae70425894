/*
 * Abstract Set base that implements the bulk operations, equals and hashCode in terms of the
 * subclass's add, remove, contains, size and iterator. clear, addAll, removeAll, retainAll and
 * equals are final, so a subclass changes their effect only through those single-element methods.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

 public abstract class SetBase implements Set {
  public final void clear() {
    // Iterates over a copy so that removing from this set does not disturb the iteration.
    for (Object e : new ArrayList(this)) {
      remove(e);
    }
  }

  public final boolean addAll(Collection c) {
    boolean modified = false;
    for (Object e : c) {
      // The non-short-circuit |= makes every element get added even after one has already changed
      // the set.
      modified |= add(e);
    }
    return modified;
  }

  public final boolean removeAll(Collection c) {
    boolean modified = false;
    for (Object e : c) {
      modified |= remove(e);
    }
    return modified;
  }

  /**
   * Removes through the iterator, so the subclass's iterator must support remove.
   */
  public final boolean retainAll(Collection c) {
    boolean modified = false;
    for (Iterator it = iterator(); it.hasNext(); ) {
      if (!c.contains(it.next())) {
        it.remove();
        modified = true;
      }
    }
    return modified;
  }

  /**
   * Two sets are equal when they have the same size and this set contains every element of the
   * other; a ClassCastException or NullPointerException from containsAll counts as not equal.
   */
  public final boolean equals(Object o) {
    if (!(o instanceof Set)) {
      return false;
    }
    Set c = (Set) o;
    if (c.size() != size()) {
      return false;
    }
    try {
      return containsAll(c);
    } catch (ClassCastException e) {
      return false;
    } catch (NullPointerException e) {
      return false;
    }
  }

  /**
   * Sums element hash codes with null elements counting as 0, so two equal sets give the same
   * value whatever their iteration order.
   */
  public int hashCode() {
    int h = 0;
    for (Object o : this) {
      if (o == null) {
        continue;
      }
      h += o.hashCode();
    }
    return h;
  }
}
