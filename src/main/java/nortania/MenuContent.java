package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Content of a dynamic menu that the items of registered actions are added to.
 */
public interface MenuContent {
  void add(@NotNull ResourceKey key);

  void addSeparator();
}
