/*
 * Contract for a view that exposes a scroll offset and accepts viewport bounds.
 */
package nortania;

public interface Scrollable {

  int getScrollOffset();

  void setScrollOffset(int offset);

  void setViewport(boolean visible, int min, int max, int size, int minSizeGranularity);

  boolean isScrollable();

}
