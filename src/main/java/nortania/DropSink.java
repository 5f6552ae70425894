/*
 * Drop target that checks and performs a drop of items at an insertion index.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DropSink extends DropTargetCallback {
  boolean canDrop( @NotNull List items, int index );
  void drop( @NotNull List items, int index );
}
