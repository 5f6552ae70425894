package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * File-manager action "Merge Files": opens the three-way merge for files chosen in the merge dialog.
 */
public final class MergeFilesAction extends Action {
  @NotNull
  private final SyncOptions appService;
  @NotNull
  private final ShellProvider window;

  public MergeFilesAction(@NotNull SyncOptions appService, @NotNull ShellProvider window) {
    this.appService = appService;
    this.window = window;
  }

  @Override
  protected void execute() {
    appService.mergeFiles(null, null, false, window);
  }
}
