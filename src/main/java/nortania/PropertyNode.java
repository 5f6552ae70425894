/*
 * A node holding named string, boolean, int and long values, where each getter takes a default for
 * a missing name. It also has named child nodes, child lists and links. As a Transactional, its
 * reads and writes can run inside read or write transactions.
 */
package nortania;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PropertyNode extends Transactional {

  boolean hasProperty(@NotNull String name);

  /**
   * By the contract, a non-null default guarantees a non-null result.
   */
  @Nullable
  @Contract("_, !null -> !null")
  String getString(@NotNull String name, @Nullable String defaultValue);

  void setString(@NotNull String name, @NotNull String value);

  boolean getBoolean(@NotNull String name, boolean defaultValue);

  void setBoolean(@NotNull String name, boolean value);

  int getInt(@NotNull String name, int defaultValue);

  void setInt(@NotNull String name, int value);

  long getLong(@NotNull String name, long defaultValue);

  void setLong(@NotNull String name, long value);

  @Nullable
  PropertyNode findChild(@NotNull String name);

  @NotNull
  PropertyNode getOrCreateChild(@NotNull String name);

  @Nullable
  PropertyTree findChildList(@NotNull String name);

  @NotNull
  PropertyTree getOrCreateChildList(@NotNull String name);

  void setLink(@NotNull String name, @NotNull String target);

  void remove(@NotNull String name);

  void clear();
}
