/*
 * Callbacks for drag start, the dragged items, and drag end.
 */
package nortania;

import java.util.List;

public interface DragSourceCallback {
  void onDragStart( );
  void onItemsDragged( List items );
  void onDragEnd( );
}
