package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This interface is used to pass drop information between the UI and a {@link DropSink}
 */
public interface DropTargetCallback {

  /**
   * Determines if a drop is possible and where to ultimately drop.
   *
   * @param items dragged data
   * @param index row under mouse
   * @param x horizontal mouse coordinate
   *
   * @return a negative value if dropping is invalid
   */
  int getDropIndex(@NotNull List items, int index, int x);

  /**
   * Called when the dragged items are dropped onto the row {@code index}.
   */
  void onItemsHovered(@NotNull List items, int index, int x);
}
