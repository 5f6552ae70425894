/*
 * A contract for reading and writing boolean and int values by node name. Each getter takes a
 * value to return as its default.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface PrimitiveStore {
  boolean getBoolean(@NotNull String nodeName, boolean defaultValue);
  void setBoolean(@NotNull String nodeName, boolean defaultValue);

  int getInt(@NotNull String nodeName, int defaultValue);
  void setInt(@NotNull String nodeName, int defaultValue);
}
