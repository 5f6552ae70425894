/*
 * File-manager action that walks each selected real directory in a background task with progress
 * in the panel, sums the sizes of the files below it and stores the sum on the entry. It is
 * offered only while such a directory is selected. The callback returned at the end refreshes the
 * tree view so the new sizes show. Cancelling leaves the current and later directories without a
 * new size.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * File-manager action summing up the sizes of the files below the selected directories; the sums show in the
 * size column of the panel.
 */
public final class DiskSizeAction extends ItemAction2 {
  private static final Logger LOG = Log2.getLogger("filemanager.dirSize");

  private final DualPanelView view;

  public DiskSizeAction(@NotNull ActionContext context, @NotNull DualPanelView view) {
    super(context);
    this.view = view;
    init();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    // getDirectories skips links, the parent entry and plain files, so a selection of only those
    // disables the action.
    return super.acceptsEntry(context) && !getDirectories(context).isEmpty();
  }

  @Override
  protected void performOnFileSystem(@NotNull ActionContext context, @NotNull PathFileSystem fileSystem) {
    List<FileEntry> directories = getDirectories(context);
    TreeView treeView = context.getView();
    view.runWithProgressInPanel("Determine Directory Size", treeView, (progress, cancel) -> {
      for (FileEntry directory : new ProgressIterable<>(directories, progress)) {
        Path path = fileSystem.resolveChild(directory);
        progress.setText("Determining size of " + path);
        long size = sumSizes(path, cancel);
        // A cancelled walk yields a partial sum, which is dropped rather than stored.
        if (cancel.isCancelled()) {
          break;
        }
        directory.setSize(size);
      }
      return ui -> treeView.refreshAll();
    });
  }

  @NotNull
  private static List<FileEntry> getDirectories(@NotNull ActionContext context) {
    List<FileEntry> directories = new ArrayList<>();
    for (FileEntry entry : context.getEntries()) {
      if (entry.isDirectory() && !entry.isLink() && !entry.isParent()) {
        directories.add(entry);
      }
    }
    return directories;
  }

  private static long sumSizes(@NotNull Path directory, @NotNull CancelToken cancel) {
    // One-element array because the anonymous visitor cannot assign a local variable.
    long[] size = {0};
    try {
      Files.walkFileTree(directory, new SimpleFileVisitor<>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
          // Checked per directory, so cancelling takes effect when the walk enters the next
          // directory, not in the middle of one.
          return cancel.isCancelled() ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
          if (!attrs.isDirectory()) {
            size[0] += attrs.size();
          }
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException e) {
          // Unreadable entries are logged and skipped, so the sum can be smaller than the real
          // size.
          LOG.warn("Failed to read " + file, e);
          return FileVisitResult.CONTINUE;
        }
      });
    } catch (IOException e) {
      // After a failed walk the sum collected so far is still returned.
      LOG.warn("Failed to determine the size of " + directory, e);
    }
    return size[0];
  }
}
