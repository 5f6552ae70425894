package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Registry of named links used by update and purchase notifications.
 */
public interface LinkRegistry {
  @NotNull
  LinkEntry findLink(@NotNull String name);
}
