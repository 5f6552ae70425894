/*
 * Makes an EditorTable a drag source. The constructor registers string-array data, plus a second
 * transfer type when the DragPolicy supplies a converter, and hands these to a
 * TableDragSourceListener. prepareDrag decides whether a drag starts. It needs a row under the
 * pointer and a cell the policy allows dragging. Its rows come from getDragItems, and its data and
 * image come from the policy's payload. onDragFinished forwards the end of the drag to the
 * optional callback.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TableDragSource {
  static final Logger LOG = Log2.getLogger("q.table.dnd");

  private final EditorTable table;
  private final DragPolicy policy;
  private final DragSourceCallback listener;
  boolean dragging;

  /**
   * Installs with no callback, so onDragFinished then has no one to notify.
   */
  public static void install(
          @NotNull EditorTable table,
          int dndOp,
          @NotNull DragPolicy policy) {
    createSource(table, dndOp, policy, null);
  }

  protected TableDragSource(@NotNull EditorTable table,
                            @NotNull DragPolicy policy,
                            int dndOp,
                            @Nullable DragSourceCallback listener) {
    this.table = table;
    this.policy = policy;
    this.listener = listener;
    // StringArrayTransfer is always the first type; the converter's transfer, if any, is second.
    final List<Transfer> transfers = new ArrayList<>(2);
    transfers.add(StringArrayTransfer.getInstance());

    final TransferConverter converter = policy.getConverter();

    if (converter != null) {
      transfers.add(converter.getTransfer());
    }
    // The table keeps the registered listener; the new object itself is not returned to the caller
    // of install.
    table.addDragSupport(dndOp, transfers.toArray(new Transfer[0]), new TableDragSourceListener(this, listener, transfers, converter));
  }

  /**
   * Items which should be dragged when dragging {@code item}.
   * By default the selected items; subclasses may filter them.
   *
   * @param item the item under the cursor.
   * @return the items to drag
   */
  protected @NotNull List getDragItems(@NotNull Object item) {
    return table.getSelectedItems();
  }

  protected void onDragFinished(@Nullable Object item, boolean requestedDrop) {
    if (listener!= null) {
      listener.onDragEnd();
    }
  }

  /**
   * @return the list of items which should get dragged or {@code null} to cancel
   */
  @Nullable List prepareDrag(DragSourceEvent event) {
    // The drag is cancelled by default, so every early return below leaves it off; only the final
    // path sets doit back to true.
    event.doit = false;

    final Table swtTable = table.getTable();
    final TableItem under = swtTable.getItem(new Point(event.x, event.y));

    if (under == null) {
      return null;
    }

    // Dragging starts only if the pointer lies within a cell whose column the policy allows to be
    // dragged.
    boolean any = false;

    for (int i = 0; i <= table.getVisibleColumns().size(); i++) {
      if (under.getBounds(i).contains(event.x, event.y) && policy.canDrag(swtTable, i)) {
        any = true;
        break;
      }
    }

    if (!any) {
      return null;
    }

    // Called with the row object under the pointer, even when the pointer row is not selected; the
    // default returns the selection.
    final List rows = getDragItems(table.getRowData(under));

    if (rows.isEmpty()) {
      return null;
    }

    // The pointer x lets the policy build data or an image that depends on where the drag started.
    final DragPayload dragData = policy.createPayload(rows, event.x);
    final List data = dragData.getItems();

    if (data.isEmpty() ) {
      return null;
    }

    final Image image = dragData.getImage();

    // Offsets are copied only together with an image, so the payload offsets are ignored when it
    // has no image.
    if (image != null) {
      event.image = image;
      event.offsetX = dragData.getOffsetX();
      event.offsetY = dragData.getOffsetY();
    }

    // The dragged data is asserted through Check to contain no null entries before the drag is
    // allowed.
    Check.assertTrue(!data.contains(null));
    event.doit = true;
    return data;
  }

  private static void createSource(
          @NotNull EditorTable table,
          int dndOp,
          @NotNull DragPolicy policy,
          @Nullable DragSourceCallback listener ) {
    new TableDragSource(table, policy, dndOp, listener);
  }
}
