/*
 * Drives one drag from a table. dragStart asks the owner for the items and cancels the drag when
 * it gets none, dragSetData renders the items for the requested transfer type, and dragFinished
 * clears the state and reports the outcome. Between start and finish the items are kept in a
 * field, published through DragContext and flagged on the owner's dragging field.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Drag source listener of a {@link TableDragSource}: collects the dragged items and provides them per transfer. */
final class TableDragSourceListener implements DragSourceListener {
  private final TableDragSource owner;
  @Nullable
  private final DragSourceCallback callback;
  private final List<Transfer> transfers;
  @Nullable
  private final TransferConverter converter;
  @Nullable
  private List items;

  TableDragSourceListener(@NotNull TableDragSource owner, @Nullable DragSourceCallback callback,
                          @NotNull List<Transfer> transfers, @Nullable TransferConverter converter) {
    this.owner = owner;
    this.callback = callback;
    this.transfers = transfers;
    this.converter = converter;
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    items = owner.prepareDrag(event);
    if (items == null) {
      // A null item list vetoes the drag, so dragSetData and dragFinished then see no items.
      event.doit = false;
      return;
    }
    owner.dragging = true;
    DragContext.set(items);
    TableDragSource.LOG.info("drag start: " + items.size() + " item(s)");
    if (callback != null) {
      callback.onDragStart();
    }
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    if (items == null) {
      return;
    }
    // Only the first transfer in the list that supports the requested type is used. If that
    // transfer is neither the string array transfer nor the converter's, event.data is left unset.
    for (Transfer transfer : transfers) {
      if (!transfer.isSupportedType(event.dataType)) {
        continue;
      }
      if (transfer == StringArrayTransfer.getInstance()) {
        final String[] strings = new String[items.size()];
        for (int i = 0; i < strings.length; i++) {
          strings[i] = String.valueOf(items.get(i));
        }
        event.data = strings;
      } else if (converter != null && transfer == converter.getTransfer()) {
        event.data = converter.convert(items);
      }
      return;
    }
  }

  @Override
  public void dragFinished(DragSourceEvent event) {
    final List dragged = items;
    // State is cleared before any callback runs, so it is reset even if a callback throws.
    items = null;
    DragContext.set(null);
    owner.dragging = false;
    // A drag counts as dropped only when it was not vetoed and the target chose an operation other
    // than none.
    final boolean dropped = event.doit && event.detail != DND.DROP_NONE;
    TableDragSource.LOG.info("drag finished, dropped: " + dropped);
    if (dropped && dragged != null && callback != null) {
      callback.onItemsDragged(dragged);
    }
    // Passes the first dragged item, or null when the drag had no items.
    owner.onDragFinished(dragged != null && !dragged.isEmpty() ? dragged.get(0) : null, dropped);
  }
}
