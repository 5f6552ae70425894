/*
 * DropSink that reorders rows of a viewer's ObservableList, using DragReorderSupport for both the
 * check and the move. It never offers a drop onto a row and ignores hover notifications.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ListDropHandler implements DropSink {

  private final ViewerListBinder host;

  ListDropHandler(@NotNull ViewerListBinder host) {
    this.host = host;
  }

  @Override
  public boolean canDrop(@NotNull List items, int index) {
    return DragReorderSupport.canDropAt(items, index, this.getTable());
  }

  @Override
  public void drop(@NotNull List items, int index ) {
    DragReorderSupport.dropAt(items, index, this.getTable(), host.getViewer());
  }

  @Override
  public int getDropIndex(@NotNull List items, int index, int x) {
    // Returning -1 makes TableInsertionDropHandler clear its row index, so rows are never
    // highlighted as drop targets and only insertion between rows remains.
    return -1;
  }

  @Override
  public void onItemsHovered(@NotNull List items, int index, int x) {
  }

  private ObservableList getTable() {
    return host.getList();
  }

}
