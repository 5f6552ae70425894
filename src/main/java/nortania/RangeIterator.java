/*
 * Iterates up to count entries of a PositionIndex from a start index, stopping at the end of the
 * list.
 */
package nortania;

import java.util.Iterator;

class RangeIterator implements Iterator {
  final int start;
  final int count;
  final PositionIndex owner;
  private int nextIndex;
  private int remaining;

  RangeIterator(PositionIndex owner, int start, int count) {
    this.owner = owner;
    this.start = start;
    this.count = count;
    this.nextIndex = start;
    // Capped by what remains; e.g. 10 entries, start 7 and count 5 give 3.
    this.remaining = Math.min(count, owner.entries.size()-start);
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
