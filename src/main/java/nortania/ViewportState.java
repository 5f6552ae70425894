/*
 * Scroll model holding an offset, page size and total, keeping the offset within 0 to total minus
 * page size. Listeners run in registration order on the calling thread. setRange always notifies
 * them, while the other setters notify only when a value changes.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ViewportState {
  private final List listeners = new ArrayList();
  private int offset;
  private int pageSize;
  private int total;

  public ViewportState() {
  }

  public int getOffset() {
    return this.offset;
  }

  public int getPageSize() {
    return this.pageSize;
  }

  public int getTotal() {
    return this.total;
  }

  public void setRange(int pageSize, int total) {
    total = Math.max(0, total);
    // Page size is clamped to 0 to total, and the offset is re-clamped to fit; e.g. total 50, page
    // 20 and offset 40 give offset 30.
    int clampedPageSize = Ranges.clampInt(0, pageSize, total);
    this.offset = Ranges.clampInt(0, this.offset, total-clampedPageSize);
    this.pageSize = clampedPageSize;
    this.total = total;
    this.notifyListeners();
  }

  public void addListener(Runnable listener) {
    this.listeners.add(listener);
  }

  public boolean scrollBy(int delta) {
    return this.setOffset(this.offset+delta);
  }

  public void scrollToStart() {
    this.setOffset(0);
  }

  public void scrollToEnd() {
    this.setOffset(this.total-this.pageSize);
  }

  public boolean setOffset(int offset) {
    // Returns whether the offset moved; e.g. total 100 and page 10 clamp 120 to 90.
    int clampedOffset = Ranges.clampInt(0, offset, this.total-this.pageSize);
    if(clampedOffset == this.offset) {
      return false;
    } else {
      this.offset = clampedOffset;
      this.notifyListeners();
      return true;
    }
  }

  public void setRangeWithOffset(int offset, int total, int pageSize) {
    total = Math.max(0, total);
    int clampedPageSize = Ranges.clampInt(0, pageSize, total);
    // Listeners run only if the offset, total or page size differs from before.
    int clampedOffset = Ranges.clampInt(0, offset, Math.max(0, total-clampedPageSize));
    if(clampedOffset != this.offset || total != this.total || clampedPageSize != this.pageSize) {
      this.offset = clampedOffset;
      this.pageSize = clampedPageSize;
      this.total = total;
      this.notifyListeners();
    }
  }

  private void notifyListeners() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      Runnable listener = (Runnable)iterator.next();
      listener.run();
    }

  }
}
