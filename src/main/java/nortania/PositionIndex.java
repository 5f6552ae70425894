/*
 * Keeps an in-memory list of text segments ordered by start offset and answers offset queries over
 * it with one binary search. search returns the exact match or, on request, the floor position,
 * and every lookup and iterator factory is built on it. The iterators get this index and a start
 * position, and read entries directly. The complete flag, set from outside, decides whether
 * iteratorFromCount may return a range that runs past the entries held so far.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

final class PositionIndex {
  /**
   * Raw list of TextSegment in ascending start order, package-visible so the iterators can read
   * it.
   */
  final List entries = new ArrayList();
  private boolean complete;

  public PositionIndex() {
  }

  @Nullable
  public Iterator iteratorFrom(long offset) {
    Check.assertTrue(offset >= 0);
    int index = exactIndex(offset);
    return index >= 0 ? new TailIterator(this, index) : null;
  }

  @Nullable
  public Iterator iteratorFromCount(long offset, int count) {
    Check.assertTrue(offset >= 0L);
    Check.assertTrue(count >= 0);
    Check.assertTrue(count > 0);
    int index = exactIndex(offset);
    // A range that runs past the current end is still returned once the index is marked complete.
    if(index >= 0 && (index+count <= this.entries.size() || this.complete)) {
      return new RangeIterator(this, index, count);
    } else {
      return null;
    }
  }

  public Iterator iteratorBetween(long from, long to) {
    Check.assertTrue(from >= 0L);
    Check.assertTrue(to >= from);
    int fromIndex = exactIndex(from);
    int toIndex = exactIndex(to);
    if(fromIndex >= 0 && toIndex >= 0) {
      return new SegmentIterator(this, fromIndex, toIndex);
    } else {
      return Collections.emptyIterator();
    }
  }

  public void add(long start, long end, String text) {
    // Drops the oldest entry before appending, so the list never grows beyond 10001 entries.
    if(this.entries.size() > 10000) {
      this.entries.remove(0);
    }

    // Binary search relies on ascending starts, which holds only if callers add segments in that
    // order.
    this.entries.add(new TextSegment(start, end, text));
  }

  public long lookupOffset(long offset, int delta) {
    return lookupOffsetAt(offset, delta, 0);
  }

  public long lookupOffsetAt(long offset, int delta, int count) {
    // Floor index, e.g. starts 0,10,20 and offset 12 give index 1, so delta 1 yields target 2 and
    // the result 20.
    int index = this.search(offset, true);
    if(index < 0) {
      return -1L;
    } else {
      int target = index+delta;
      // Returns -1 unless the target and the count entries from it all lie inside the list.
      return target < 0 || target >= this.entries.size() || target + count > this.entries.size() ? -1L : ((TextSegment)this.entries.get(target)).start;
    }
  }

  public int countBetween(long from, long to) {
    int toIndex = this.search(to, false);
    int fromIndex = this.search(from, false);
    return toIndex >= 0 && fromIndex >= 0 ? fromIndex - toIndex : -1;
  }

  public boolean isComplete() {
    return this.complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  @Nullable
  public TextSegment getLast() {
    if(this.entries.isEmpty()) {
      return null;
    } else {
      Object last = this.entries.get(this.entries.size() - 1);
      return (TextSegment)last;
    }
  }

  public long ceilingOffset(long offset) {
    if(this.exactIndex(offset) >= 0) {
      return offset;
    } else {
      // For starts 0,10,20 and offset 15 the floor is index 1, so this returns 20, or -1 when no
      // entry starts later.
      int index = this.search(offset, true) + 1;
      return index >= this.entries.size() ? -1L : ((TextSegment)this.entries.get(index)).start;
    }
  }

  private int exactIndex(long offset) {
    return this.search(offset, false);
  }

  private int search(long offset, boolean floor) {
    int low = 0;
    int high = this.entries.size()-1;

    while(low <= high) {
      // Addition binds tighter than the shift, so this is the midpoint of low and high.
      int mid = low+high >> 1;
      long start = ((TextSegment)this.entries.get(mid)).start;
      if(start < offset) {
        low = mid + 1;
      } else {
        if(start <= offset) {
          return mid;
        }

        high = mid - 1;
      }
    }

    // if not found, optionally the index of the last entry starting before the offset
    return floor ? high : -1;
  }
}
