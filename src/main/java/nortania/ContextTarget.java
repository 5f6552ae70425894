package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Target of {@link ContextAction}s: actions attach to it for change notification, and it
 * is validated and told the selected action key before an action executes.
 */
public interface ContextTarget {
  void attach(@NotNull ContextListener listener);

  void detach(@NotNull ContextListener listener);

  void validate();

  void select(@NotNull ResourceKey key);
}
