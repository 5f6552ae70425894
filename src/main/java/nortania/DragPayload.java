/*
 * Holds the items being dragged, plus an optional drag image with its cursor offset.
 * TableDragSource reads the items as the drag data; it applies the offsets only when an image is
 * present.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DragPayload {

  /**
   * Shared instance with no items and no image.
   */
  public static final DragPayload EMPTY = new DragPayload(Collections.emptyList(), null, 0, 0 );

  private final Image image;
  private final List items;
  private final int offsetX;
  private final int offsetY;

  public static DragPayload of(@NotNull List items) {
    return new DragPayload(items, null, 0, 0);
  }

  public DragPayload(@NotNull List items, @Nullable Image image, int offsetX, int offsetY) {
    this.image = image;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    // The constructor copies the list, so later changes to the caller's list do not reach the
    // payload; getItems returns this copy itself.
    this.items = new ArrayList(items);
  }

  public @Nullable Image getImage() {
    return image;
  }

  public @NotNull List getItems() {
    return this.items;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }
}
