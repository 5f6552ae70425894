package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Model of the directory compare window that its Synchronize action (SyncEditorPane) and its commands on the
 * selected pair (MergeEditorCommands) operate on.
 */
public interface MergeEditorModel {
  void addChangeListener(@NotNull Runnable listener);

  boolean canSync();

  void sync();

  void executeFirstCommand();

  void executeSecondCommand();

  void executeThirdCommand();
}
