package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the display name of objects shown in named table/tree columns.
 */
public interface NameSource<T> {
  @NotNull
  String getName(T object);
}
