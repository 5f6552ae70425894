package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Window hosting file-manager actions: gives their dialogs a shell, opens operation tabs and runs background work with progress.
 */
public interface ActionHost extends DisposeCheck {
  @NotNull
  ShellProvider getCallback();

  @NotNull
  FileOperationListener createTab(@NotNull String title, @Nullable TreeView view);

  void runLater(@NotNull Runnable runnable);

  void runWithProgressInPanel(@NotNull String title, @Nullable TreeView view, @NotNull BackgroundTask task);
}
