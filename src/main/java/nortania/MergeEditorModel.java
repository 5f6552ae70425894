package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Model of the merge editor panes that the take-commands and the sync action operate on.
 */
public interface MergeEditorModel {
  void addChangeListener(@NotNull Runnable listener);

  boolean canSync();

  void sync();

  void executeFirstCommand();

  void executeSecondCommand();

  void executeThirdCommand();
}
