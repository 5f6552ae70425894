package nortania;

import org.jetbrains.annotations.Nullable;

/** Source of the items shown on the lines of a text tree view. */
public interface LineItemSource {

  boolean hasChildren();

  @Nullable
  Object itemAt(int localLineIndex);

  @Nullable
  Object previousItem(Object item);

  @Nullable
  Integer lastIndexOfItem(Object item);

  @Nullable
  Integer indexOfItem(Object item);
}
