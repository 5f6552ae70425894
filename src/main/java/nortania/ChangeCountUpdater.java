/*
 * Keeps the directory view's count of outstanding file pairs current as synchronization reports
 * come in. Each non-skipped item report asks the debounced task for a run. The run re-reads the
 * selection history and recounts the files under the selected folder. When synchronization
 * finishes, the same recount runs at once on the SWT thread rather than waiting for the debounce.
 * The count is written back into the shared directory context.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangeCountUpdater extends DebouncedTask implements SyncListener {
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";

  private final DirectoryContext context;

  public ChangeCountUpdater(@NotNull DirectoryContext context) {
    // The first argument, 300, is the debounce delay handed to the base task, so a burst of item
    // reports collapses into a single recount.
    super(300, false, context.getScheduler());
    this.context = context;
  }

  @Override
  protected void doRun() {
    final SelectionHistory history = context.getSelectionHistory();
    // A disposed history means the view is gone, so neither the recount nor the refresh may touch
    // it.
    if (history.isDisposed()) {
      return;
    }

    refreshFrom(history);
    // The history is refreshed only after the count is stored, so the refresh sees the new value.
    history.refresh();
  }

  @Override
  public void onItemSynced(@NotNull FileNode node, boolean success, boolean skipped) {
    if (node == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    // Skipped items changed nothing on disk, so they do not trigger a recount.
    if (skipped) {
      return;
    }

    requestRun();
  }

  @Override
  public void onFinished() {
    // This runs synchronously on the SWT thread while the selection history is given as the guard
    // object, so the final count is in place before this method returns.
    SwtThreads.syncExecWhile(() -> {
      refreshFrom(context.getSelectionHistory());
    }, context.getSelectionHistory());
  }

  public void updateCount(FolderNode root) {
    final Set files = TrashUtils.collectFiles(root);
    int total = 0;
    // For example, take one ONLY_LEFT file, one MODIFIED file that is refreshed and one MODIFIED
    // file that is not. The total is then 2.
    for (final FileNode node : (Set<FileNode>) files) {
      if (isCounted(node)) {
        ++total;
      }
    }
    context.setSelectionCount(total);
  }

  private void refreshFrom(SelectionHistory history) {
    history.syncFromSource();

    // The selection is cast to a folder; with nothing selected there is no tree to count, and the
    // previous count stays.
    final FolderNode root = (FolderNode) history.getSelection();
    if (root == null) {
      return;
    }

    updateCount(root);
  }

  // Counts one-sided pairs and modified pairs that are not refreshed yet.
  private boolean isCounted(FileNode node) {
    final FileState state = node.getState();
    if (state == FileState.ONLY_LEFT || state == FileState.ONLY_RIGHT) {
      return true;
    }
    if (state == FileState.MODIFIED) {
      return !node.isRefreshed();
    }
    return false;
  }
}
