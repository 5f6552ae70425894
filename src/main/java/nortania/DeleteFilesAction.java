/*
 * Deletes the selected file pairs from one side of a directory comparison chosen by the user, then
 * brings the tree up to date. A dialog asks for the left or right side. The deletion then runs as
 * a task on the context's runner, item by item with progress, holding each file's path lock while
 * it works on it. Notifications are grouped into one batch. Each parent folder touched is asked to
 * propagate its state once, at the end.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DeleteFilesAction extends ContextAction {
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";
  /**
   * The logger name is passed as it stands and is shared with the take left/right actions.
   */
  private static final Logger LOG = Log2.getLogger("nortania.directory.takeleftright");
  private final DirectoryContext context;
  private final PathLockManager tracker;
  private final DialogParent parent;

  public DeleteFilesAction(DirectoryModel model, DirectoryContext context, PathLockManager tracker, DialogParent parent) {
    super(model);
    this.context = context;
    this.tracker = tracker;
    this.parent = parent;
    isVisible();
  }

  protected boolean isDeletable(@NotNull DirectoryModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    if (model.isBusy()) {
      return false;
    }
    final List items = model.getSelectedItems();
    return items.size() > 0;
  }

  protected void deleteSelected(@NotNull DirectoryModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    final List items = model.getSelectedItems();

    final ButtonListDialog dialog = ButtonListDialog.create(MessageDialog.WARNING, null, "Delete Files",
        "Do you want to delete the files?",
        "Decide whether to delete files from the left or right side.\n\n" +
            "Deleted files might be hard to restore!", Arrays.asList("Delete Left", "Delete Right"), -1, parent);
    // The choice is the button index: 0 deletes on the left, 1 on the right, and a negative value
    // means the dialog was dismissed.
    dialog.open((JobCallback) choice -> {
      if (choice < 0) {
        return;
      }
      runDelete(items, choice == 0);
    });
  }

  private void runDelete(final List items, final boolean deleteLeft) {
    // The task returns null, so there is no follow-up result for the caller.
    context.getRunner().runTask((progress, cancel) -> {
      deleteFiles(items, deleteLeft, progress, cancel);

      return null;
    });
  }

  private void deleteFiles(List items, boolean deleteLeft, ProgressReporter progress,
      CancelToken cancel) {
    final SyncNotifier notifier = context.getSyncNotifier();

    cancel.setCancelled(true);
    // Whatever happens in between, endBatch in the finally block closes the batch opened here, so
    // listeners are never left waiting for it to end.
    notifier.beginBatch();
    try {
      final StateResolver loadOptions = context.getStateResolver();

      // A LinkedHashSet keeps one entry per folder in first-seen order, so a folder holding
      // several deleted files propagates its state just once.
      final Set parents = new LinkedHashSet<FolderNode>();
      final Iterator iterator = new ProgressIterator(items, progress);
      while (iterator.hasNext()) {
        final FileNode file = (FileNode) iterator.next();
        progress.setText(Messages.get("Processing '" + file.getFilePath() + "'"));
        if (cancel.isCancelled()) {
          return;
        }

        final Path path = deleteLeft ? file.getLeftPath() : file.getRightPath();
        // Paths that no longer exist and directories are passed over; only existing regular files
        // are deleted.
        if (Files.exists(path)) {
          if (!Files.isDirectory(path)) {
            boolean update = false;

            // The file stays locked for the whole delete and reload, and unlock runs in finally
            // even when the delete throws.
            tracker.lock(file);
            try {
              Files.delete(path);
              final FolderNode parent = file.getParent();
              parents.add(parent);

              // A pair that only existed on the deleted side disappears; otherwise it is reloaded.
              final FileState oneState = deleteLeft ? FileState.ONLY_LEFT : FileState.ONLY_RIGHT;
              if (file.getState() == oneState) {
                parent.removeFile(file);
              } else {
                file.load(loadOptions);
                update = true;
              }
            } catch (final IOException e) {
              LOG.error(e);
              final boolean confirm = SyncDialogs.showSyncDialog(null, "Delete Files",
                  "Deleting file '" + path.getFileName().toString() + "' failed.",
                  "Could not delete the file\n\n" + path.toString().replace(' ', '\u00a0') + "\n\nDetails: " + e.getMessage(), "Continue", false, parent);
              if (!confirm) {
                // Breaking out still runs the folder propagation below for the files already
                // deleted.
                break;
              }
            } finally {
              tracker.unlock(file);
              if (update) {
                // Notification comes after unlock, and only for pairs that were reloaded; removed
                // pairs are reflected through their parent's propagation.
                notifier.notifyItem(file, true);
              }
            }
          }
        }
      }
      for (final FolderNode folder : (Set<FolderNode>) parents) {
        folder.propagateState();
      }
    } finally {
      notifier.endBatch();
      cancel.setCancelled(false);
    }
  }

  @Override
  protected void execute(@NotNull Object model) {
    deleteSelected((DirectoryModel) model);
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return isDeletable((DirectoryModel) model);
  }
}
