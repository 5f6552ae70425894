/*
 * Bounded list of up to 100000 offsets, appended in rising order and looked up by binary search.
 * Every method holding state is synchronized on the index.
 */
package nortania;

import java.util.Arrays;

final class OffsetIndex {
  private final long[] offsets = new long[100000];
  private int count;

  public OffsetIndex() {
  }

  public synchronized int indexOf(long offset) {
    // Uses Arrays.binarySearch over the filled part only, returning the index if found, otherwise
    // -(insertion point)-1.
    return Arrays.binarySearch(this.offsets, 0, this.count, offset);
  }

  public synchronized void add(int index, long offset) {
    Check.assertTrue(index >= 0);
    Check.assertTrue(offset >= 0L);
    // Appends must keep offsets strictly rising: an equal or smaller offset empties the index, and
    // a full index ignores new offsets.
    if(index == this.count) {
      if(this.count > 0 && this.offsets[this.count-1] >= offset) {
        this.clear();
      } else if(this.count >= this.offsets.length) {
        return;
      } else {
        this.offsets[this.count++] = offset;
      }
    } else if(index > this.count) {
      // An index past the end would leave a gap, so it is ignored.
      return;
    } else if(this.offsets[index] != offset) {
      this.clear();
    }

  }

  private void clear() {
    this.count = 0;
  }
}
