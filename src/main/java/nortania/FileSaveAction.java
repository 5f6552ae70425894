/*
 * Single-method contract for saving to a path, taking an overwrite flag, parent handler and
 * completion listener.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface FileSaveAction {
  void saveFile(@NotNull Path file, boolean overwrite, @NotNull Callback2 parentHandler, @NotNull Listener2 completedAction);
}
