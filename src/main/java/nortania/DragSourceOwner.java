package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.Nullable;

/**
 * Owner of a drag source; holds the offset of the pending drag start, which the drag start
 * listener applies to the drag image once and then clears.
 */
class DragSourceOwner {
  @Nullable
  Point dragOffset;
}
