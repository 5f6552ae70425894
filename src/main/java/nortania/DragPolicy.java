package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DragPolicy {
  /**
   * @param column first column is 0
   */
  boolean canDrag(Table table, int column);

  /**
   * @param items dragged items
   */
  @NotNull
  DragPayload createPayload(List items, int mouseX);

  /**
   * Optional converter providing an additional transfer type for dragging.
   */
  @Nullable
  TransferConverter getConverter();
}
