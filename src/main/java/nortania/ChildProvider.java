package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Supplies the children of a tree value and compares a value with a lookup key for ordering. */
public interface ChildProvider {
  @NotNull
  List getChildren(@NotNull Object parent);

  int compare(@Nullable Object value, @NotNull Object comparison);
}
