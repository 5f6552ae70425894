package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * An item shown in a window that remembers its own window placement.
 */
public interface PlacedItem {

  @NotNull
  WindowPlacement getBounds();
}
