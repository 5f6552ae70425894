/*
 * Wraps another SWT drag source listener and passes each of the three drag callbacks (start,
 * set-data and finished) straight to it with the same event object.
 */
package nortania;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

class DragSourceDelegate implements DragSourceListener {

  private final DragSourceListener delegate;

  public DragSourceDelegate(DragSourceListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    delegate.dragStart(event);
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    delegate.dragSetData(event);
  }

  @Override
  public void dragFinished(DragSourceEvent event) {
    delegate.dragFinished(event);
  }

}
