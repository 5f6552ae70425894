/*
 * Wraps another drag source listener so that a drag offset stored on the owner is copied into the
 * drag start event once and then cleared.
 */
package nortania;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

class DragStartListener extends DragSourceDelegate {
  final DragSourceOwner owner;

  DragStartListener( DragSourceOwner owner, DragSourceListener listener ) {
    super( listener );
    this.owner = owner;
  }

  @Override
  public void dragStart( DragSourceEvent event ) {
    if( owner.dragOffset != null ) {
      event.x = owner.dragOffset.x;
      event.y = owner.dragOffset.y;
      // Clearing it means a later drag without a new offset keeps the event's own coordinates.
      owner.dragOffset = null;
    }
    super.dragStart( event );
  }
}
