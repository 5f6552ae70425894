/*
 * Wraps an iterator of DiffItem objects and returns each item with its counterpart as a
 * two-element array. Removal is not supported.
 */
package nortania;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

final class PairIterator implements Iterator {
  private final Iterator delegate;

  public PairIterator(@NotNull Iterable nodes) {
    this.delegate = nodes.iterator();
  }

  @Override
  public boolean hasNext() {
    return this.delegate.hasNext();
  }

  public DiffItem[] nextPair() {
    // The cast assumes the iterable holds only DiffItem objects.
    DiffItem item = (DiffItem)this.delegate.next();
    return new DiffItem[]{item, item.getCounterpart()};
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return this.nextPair();
  }
}
