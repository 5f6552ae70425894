/*
 * Drop target for an unsorted EditorTable that lets items be inserted between rows or dropped onto
 * a row, with the DropSink deciding both. computeDropFeedback runs while dragging and stores
 * insertIndex and highlightIndex. At most one of them is at least 0 when a feedback value comes
 * back, and performDrop later reads them to either insert or report the target row.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

public final class TableInsertionDropHandler extends AbstractDropTarget {

  private final DropSink handler;
  /**
   * An index of 0 up to the row count means insert before that position; -1 means no insertion.
   */
  private int insertIndex;
  /**
   * The row being dropped onto, or -1 when there is none.
   */
  private int highlightIndex;

  public static void install(@NotNull EditorTable table, @NotNull DropSink handler) {
    new TableInsertionDropHandler(table, handler);
  }

  private TableInsertionDropHandler(@NotNull EditorTable table, @NotNull DropSink handler) {
    super(table);
    // Asserted through Check; insertion positions only make sense when the table cannot be
    // re-sorted.
    Check.assertTrue(!table.isSortable());
    this.handler = handler;
  }

  @Override
  protected int computeDropFeedback(@NotNull List items,
                                    @NotNull Point mouse,
                                    @NotNull EditorTable table) {
    final Table swtTable = table.getTable();
    final TableItem item = swtTable.getItem(mouse);

    int index = -1;
    int offset = 0;

    if (item != null) {
      index = swtTable.indexOf(item);
      Check.assertTrue(index >= 0);

      // Asks the sink whether dropping onto this row is allowed; a negative answer drops the row
      // target, and 0 selects the row only when insertion is refused.
      int insert = handler.getDropIndex(items, index, mouse.x);

      if (insert < 0) {
        index = -1;
      } else if (insert == 0) {
        offset = DND.FEEDBACK_SELECT;
      }
    }

    int betweenIndex = rowIndexAt(mouse, swtTable);
    // Converts the "after row i" code -1 - i to i + 1. For example, the lower half of row 3 gives
    // -4, so insertIndex becomes 4.
    insertIndex = betweenIndex >= 0 ? betweenIndex : -betweenIndex;
    Check.assertTrue(insertIndex >= 0);

    boolean canInsert = this.handler.canDrop(items, insertIndex);

    // When insertion is refused, the row found above, if any, becomes the drop target, with
    // feedback 0 or FEEDBACK_SELECT.
    if (!canInsert) {
      this.insertIndex = -1;
      this.highlightIndex = index;
      return offset;
    }

    if (item != null && index >= 0) {
      final Rectangle bounds = item.getBounds();
      // A row 18 pixels high gives 6, so the band from bounds.y + 6 to bounds.y + 12 counts as
      // dropping onto the row.
      final int third = bounds.height / 3;

      // mouse over the middle third of the row: drop onto the item
      if (MathUtils.isInRange(bounds.y + third, mouse.y, bounds.y + bounds.height - third)) {
        this.highlightIndex = index;
        this.insertIndex = -1;
        return DND.FEEDBACK_SELECT;
      }
    }

    this.highlightIndex = -1;

    // Before or after follows the sign that rowIndexAt returned, so the insertion line appears on
    // the nearer edge of the row.
    return betweenIndex >= 0 ? DND.FEEDBACK_INSERT_BEFORE : DND.FEEDBACK_INSERT_AFTER;
  }

  @Override
  protected void performDrop(@NotNull List items, int x, @NotNull EditorTable table) {
    if (insertIndex >= 0) {
      // Checked again at drop time because the row count may have changed since the feedback was
      // computed.
      if (insertIndex > table.getItemCount()) {
        return;
      }
      handler.drop(items, insertIndex);
    } else if (highlightIndex >= 0) {
      if (highlightIndex >= table.getItemCount()) {
        return;
      }
      // Dropping onto a row is handed to the sink as onItemsHovered, with the pointer x passed
      // along.
      handler.onItemsHovered(items, highlightIndex, x);
    }
  }

  /**
   * @return the row index to insert before, or {@code -1 - index} to insert after row {@code index}
   * */
  private int rowIndexAt(Point point, Table control) {
    // mouse over a row
    TableItem cell = control.getItem(point);

    if (cell != null) {
      final int index = control.indexOf(cell);
      Check.assertTrue(index >= 0);

      final Rectangle bounds = cell.getBounds();

      // The upper half of a row means insert before it and the lower half means after it. With
      // 20-pixel rows starting at y 40, y 52 gives -1 - index.
      return point.y > bounds.y + bounds.height / 2 ? -1 - index : index;
    }

    // get next between rows
    final int count = control.getItemCount();

    // An empty table always inserts at position 0.
    if (count == 0) {
      return 0;
    } else {
      final int last = count - 1;
      cell = control.getItem(last);
      Rectangle bounds = cell.getBounds();
      // With no row under the pointer, a point above the last row's bottom edge inserts at the
      // top; anything lower inserts after the last row. For example, with 5 rows that gives -5,
      // which becomes insertIndex 5.
      if (point.y < bounds.y + bounds.height) {
        return 0;
      } else {
        return -1 - last;
      }
    }
  }
}
