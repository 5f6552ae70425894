/*
 * Makes a table accept files dropped from outside, but only as a copy and only while the view
 * shows a PathFileSystem folder. On a drop, the paths are grouped by their parent directory. Each
 * group is then copied into the shown folder, one directory after another, inside a progress task
 * in the panel. When the task finishes, the view reloads and the file sink is closed.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.io.PathUtils;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Lets files dropped onto a file-manager list be copied into the local folder shown by its panel.
 */
final class DropTargets {
  private static final Logger LOG = Log2.getLogger("copy");

  private DropTargets() {
  }

  public static void install(@NotNull AbstractTableView table, @NotNull TreeView view, @NotNull DualPanelView host,
                             @NotNull ApplicationContext context) {
    // Move and default are registered here, but updateDetail narrows every drag to copy or none.
    final DropTarget target = new DropTarget(table.getTable(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
    target.setTransfer(new Transfer[]{FileTransfer.getInstance()});
    target.addDropListener(new DropTargetAdapter() {
      @Override
      public void dragEnter(DropTargetEvent e) {
        updateDetail(e);
      }

      @Override
      public void dragOperationChanged(DropTargetEvent e) {
        updateDetail(e);
      }

      @Override
      public void dragOver(DropTargetEvent e) {
        updateDetail(e);
      }

      private void updateDetail(DropTargetEvent e) {
        // This check runs again on enter, on operation change and on every move, so the cursor
        // follows the current data type and the current view source; DROP_NONE rejects the drop.
        e.detail = FileTransfer.getInstance().isSupportedType(e.currentDataType) && view.getSource() instanceof PathFileSystem
            ? DND.DROP_COPY : DND.DROP_NONE;
      }

      @Override
      public void drop(DropTargetEvent e) {
        if (e.data instanceof String[] files && view.getSource() instanceof PathFileSystem folder) {
          copy(files, folder.getDirectory(), view, host, context.getFileCache());
        }
      }
    });
  }

  static void copy(@NotNull String[] files, @NotNull Path targetDir, @NotNull TreeView view, @NotNull DualPanelView host,
                   @NotNull FileSink fileSink) {
    // Linked collections keep the directories and their entries in drop order.
    final Map<Path, Set<FileEntry>> entriesByDir = new LinkedHashMap<>();
    for (String file : files) {
      // Strings that do not parse, root paths without a parent, and files whose parent is already
      // the target are skipped: dropping /a/b.txt onto /a copies nothing.
      final Path path = PathUtils.toPathOrNull(file);
      final Path parent = path != null ? path.getParent() : null;
      if (parent == null || parent.equals(targetDir)) {
        continue;
      }
      entriesByDir.computeIfAbsent(parent, dir -> new LinkedHashSet<>()).add(FileEntry.named(path.getFileName().toString()));
    }
    // When nothing is left to copy, neither the tab nor the progress task is created.
    if (entriesByDir.isEmpty()) {
      return;
    }

    final String title = "Copy";
    final FileOperationListener errorHandler = host.createTab(title, view);
    host.runWithProgressInPanel(title, view, (reporter, cancel) -> {
      for (Map.Entry<Path, Set<FileEntry>> entry : entriesByDir.entrySet()) {
        final FileOperation source = PathFileSystem.ofPath(entry.getKey()).getFileSource();
        try {
          // A false result stops the loop, so later directories are not copied.
          if (!source.extractTo(entry.getValue(), targetDir, true, fileSink, reporter, cancel, errorHandler)) {
            break;
          }
        }
        catch (FileAccessException ex) {
          LOG.warn("Interrupted by user");
          break;
        }
        catch (IOException ex) {
          LOG.error(title + " failed: " + source.getDisplayName(), ex);
          // After the log entry the error is shown in a dialog, and the remaining directories are
          // skipped.
          SyncDialogs.runSyncSilently(null, title, "Failed to copy.", "Details: " + ex.getMessage(), false, host.getCallback());
          break;
        }
      }
      // The action is returned after the loop however the loop ended, so the view reloads and the
      // sink closes both after success and after a break.
      return shellProvider -> {
        view.reload();
        fileSink.close();
      };
    });
  }
}
