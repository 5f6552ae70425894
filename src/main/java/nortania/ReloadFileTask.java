/*
 * Reloads the tree entry for one file path after an external comparison, as a Runnable. It must be
 * started on the SWT thread. There it looks up the node under the selected folder, then reloads it
 * in a runner task while holding the node's path lock. In every case the node is then marked
 * modified and the change is reported through the sync notifier.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

final class ReloadFileTask implements Runnable {
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";

  private final FsPath path;
  private final DirectoryContext context;
  private final PathLockManager tracker;

  public ReloadFileTask(@NotNull FsPath path, @NotNull DirectoryContext context, @NotNull PathLockManager tracker) {
    if (path == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "1"));
    }
    if (tracker == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "2"));
    }
    this.path = path;
    this.context = context;
    this.tracker = tracker;
  }

  @Override
  public void run() {
    // The folder lookup reads UI state, so the check rejects a call from any thread other than
    // SWT.
    SwtThreads.checkSwtThread();
    final FolderNode selected = context.getSelectedFolder();
    // Without a selected folder, or without a matching node, there is nothing to reload and no
    // task is started.
    if (selected == null) {
      return;
    }
    final FileNode node = (FileNode) TrashUtils.findFileByPath(selected, path);
    if (node == null) {
      return;
    }

    context.getRunner().runTask((progress, cancel) -> {
      try {
        tracker.lock(node);
        try {
          node.load(context.getStateResolver());
          // The parent is invalidated only after a successful load; a failed load skips this step.
          node.invalidateParent();
        } finally {
          tracker.unlock(node);
        }
      } catch (final IOException e) {
        // On failure the task returns a callback that shows the error against the dialog parent it
        // is given.
        return parent -> IoErrorDialogs.showError(e, parent);
      } finally {
        // This finally block runs on success and on failure alike, so listeners always hear about
        // the node.
        node.markModified();
        final SyncNotifier notifier = context.getSyncNotifier();
        notifier.notifyItem(node, true);
      }

      return null;
    });
  }
}
