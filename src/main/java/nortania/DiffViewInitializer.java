package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Callback that is handed a DiffViewHandle to attach to.
 */
public interface DiffViewInitializer {
  void attach(@NotNull DiffViewHandle handle);
}
