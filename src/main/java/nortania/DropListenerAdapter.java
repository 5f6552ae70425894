package nortania;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Forwards the SWT drag-over and drop events to a table drop target.
 */
final class DropListenerAdapter extends DropTargetAdapter {
  private final AbstractDropTarget target;

  DropListenerAdapter(@NotNull AbstractDropTarget target) {
    this.target = target;
  }

  @Override
  public void dragOver(DropTargetEvent event) {
    target.onDragOver(event);
  }

  @Override
  public void drop(DropTargetEvent event) {
    target.onDrop(event);
  }
}
