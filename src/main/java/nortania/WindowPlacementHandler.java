/*
 * Places the directory window within its parent shell's bounds and saves its placement. setItem
 * applies the item's saved bounds, or the default placement when those have no size. start saves
 * the current item's bounds, if there is one, followed by the default placement. stop does
 * nothing.
 */
package nortania;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

final class WindowPlacementHandler implements Lifecycle {
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";

  private final DirectoryContext context;
  private final WindowPlacement placement;
  private final PlacementStore placer;

  /**
   * Null until the first setItem; start then saves only the default placement.
   */
  private PlacedItem currentItem;

  public WindowPlacementHandler(DirectoryContext context, WindowPlacement placement) {
    this.context = context;
    this.placement = placement;

    placer = new PlacementStore(context);
  }

  @Override
  public void start() {
    if (currentItem != null) {
      placer.save(currentItem.getBounds());
    }
    placer.save(placement);
  }

  @Override
  public void stop() {
  }

  public void setItem(@NotNull PlacedItem item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    // Calls placer.start only when an earlier item is being replaced, not on the first setItem.
    if (currentItem != null) {
      placer.start();
    }

    currentItem = item;

    final WindowPlacement bounds = item.getBounds();
    // Bounds with no size fall back to the default placement passed to the constructor.
    if (bounds.hasSize()) {
      applyPosition(bounds);
    } else {
      applyPosition(placement);
    }
  }

  private void applyPosition(@NotNull WindowPlacement placement) {
    if (placement == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    // Computes the bounds of the context's shell, and the placement is applied within them.
    final Rectangle parentBounds = PlacementStore.computeBounds(context.getShell());
    placer.place(placement, parentBounds);
  }
}
