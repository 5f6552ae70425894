package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Model of the directory compare window that its commands on the selected pair (MergeEditorCommands) operate on.
 * The first-commit SyncEditorPane takes it too, but nothing creates that action: the window synchronizes through
 * ChangeListAction, so the model has no sync of its own.
 */
public interface MergeEditorModel {
  default void addChangeListener(@NotNull Runnable listener) {
  }

  default boolean canSync() {
    return false;
  }

  default void sync() {
  }

  void executeFirstCommand();

  void executeSecondCommand();

  void executeThirdCommand();
}
