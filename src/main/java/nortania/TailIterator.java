/*
 * Iterates a PositionIndex's entries from a start index to the end of the list.
 */
package nortania;

import java.util.Iterator;

class TailIterator implements Iterator {
  final int start;
  final PositionIndex owner;
  private int nextIndex;
  private int remaining;

  TailIterator(PositionIndex owner, int start) {
    this.owner = owner;
    this.start = start;
    this.nextIndex = start;
    // The count is fixed at creation, so entries added afterwards are not visited.
    this.remaining = owner.entries.size()-start;
  }

  @Override
  public boolean hasNext() {
    return this.remaining > 0;
  }

  public TextSegment nextEntry() {
    --this.remaining;
    return (TextSegment)this.owner.entries.get(this.nextIndex++);
  }

    @Override
    public Object next() {
      return this.nextEntry();
    }
}
