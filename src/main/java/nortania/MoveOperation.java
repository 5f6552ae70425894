/*
 * Moves the entries selected in one panel into the directory shown by the other panel. execute
 * resolves the selection to paths. A single path gets a dialog whose target path can be edited;
 * several paths get a yes/no confirmation. Either way, move runs moveFiles as a progress task in
 * the panel with a FileCopier2 built on the shared file sink, closes the sink afterwards and then
 * reloads both views. moveFiles first tries a plain move of each path and leaves the rest to
 * CopyHelper.copyAll.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File-manager action moving the selected files and directories to the directory of the other panel.
 */
public final class MoveOperation extends FilteredTaskBase {

  /**
   * Moves the paths into {@code toPath} (a single path to {@code name} when given), renaming them where possible and
   * otherwise copying them to the target and deleting the sources.
   */
  public static boolean moveFiles(Set<Path> paths, @Nullable FsPath name, Path toPath, CopyTarget copier, FileSink sink,
                                  CancelToken cancelToken, FileOperationListener listener) {
    // Collects paths that need the copy fallback, keeping the caller's order.
    Set<Path> remaining = new LinkedHashSet<>();
    for (Path path : paths) {
      // Cancelling stops at once and reports failure; paths moved so far stay moved and nothing is
      // copied.
      if (cancelToken.isCancelled()) {
        return false;
      }
      // With a name given, every path is resolved to that same name under toPath, which is how the
      // single-file dialog renames. Otherwise each path keeps its own file name.
      Path target = name != null ? FsPath.resolveInto(toPath, name) : toPath.resolve(path.getFileName().toString());
      // A path whose target is itself needs no work.
      if (target.equals(path)) {
        continue;
      }
      // The existence check does not follow links, so a dangling link at the target also counts as
      // taken. Such paths are not moved directly but go to the copy fallback.
      if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
        remaining.add(path);
        continue;
      }
      try {
        PathFileSystem.LOG.info("Moving " + path + " to " + target);
        sink.move(path, target);
      } catch (IOException e) {
        PathFileSystem.LOG.info("Could not move " + path + " directly, copying: " + e);
        remaining.add(path);
      }
    }
    // Short-circuits: when every path was moved directly the result is true and copyAll is never
    // called.
    return remaining.isEmpty() || CopyHelper.copyAll(remaining, name, copier, sink, cancelToken, listener);
  }

  private final DualPanelView host;
  private final FileSink sink;

  public MoveOperation(@NotNull ActionContext context, @NotNull DualPanelView host, @NotNull ApplicationContext application) {
    super(context);
    this.host = host;
    this.sink = application.getFileCache();
    isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    // Enabled only with at least one selected entry and a file system on both the source and the
    // target side.
    return super.acceptsEntry(context) && context.getCount() > 0
        && context.getFileSystem() != null && context.getTargetFileSystem() != null;
  }

  @Override
  protected void execute(@NotNull Object target) {
    ActionContext context = (ActionContext) target;
    PathFileSystem source = context.getFileSystem();
    PathFileSystem targetFs = context.getTargetFileSystem();
    // Re-checks at run time, because the context may have changed since acceptsEntry was
    // evaluated.
    if (source == null || targetFs == null || context.getEntries().isEmpty()) {
      return;
    }
    Set<Path> paths = source.resolveAll(context.getEntries());
    Path toPath = targetFs.getDirectory();
    TreeView view = context.getView();
    TreeView targetView = context.getTargetView();
    if (paths.size() == 1) {
      Path sourcePath = paths.iterator().next();
      // The proposed target keeps the source's file name inside the other panel's directory.
      MoveFileDialog dialog = new MoveFileDialog(sourcePath, toPath.resolve(sourcePath.getFileName().toString()), host.getShellProvider());
      dialog.open(new ChoiceHandler() {
        @Override
        protected void onConfirm() {
          Path targetPath = dialog.getTarget();
          // The edited target is split into a directory and a file name. A target without a parent
          // does nothing.
          Path dir = targetPath.getParent();
          if (dir != null) {
            move(paths, FsPath.ofAbsolute(targetPath.getFileName().toString()), dir, view, targetView);
          }
        }
      });
      return;
    }
    ConfirmationDialog dialog = new ConfirmationDialog(null, "Move",
        "Move " + paths.size() + " files/directories to '" + toPath + "'?", "The files will be removed from '" + source.getDirectory() + "'.",
        "Move", false, host.getShellProvider());
    dialog.open(new ChoiceHandler() {
      @Override
      protected void onConfirm() {
        move(paths, null, toPath, view, targetView);
      }
    });
  }

  private void move(Set<Path> paths, @Nullable FsPath name, Path toPath, TreeView view, TreeView targetView) {
    FileOperationListener listener = host.createTab("Move", view);
    // The returned callback reloads both views, so the source panel drops the moved entries and
    // the target panel shows them.
    host.runWithProgressInPanel("Move", view, (progress, cancel) -> {
      FileCopier2 copier = new FileCopier2(toPath, sink, progress, cancel, listener);
      moveFiles(paths, name, toPath, copier, sink, cancel, listener);
      sink.close();
      return ui -> {
        view.reload();
        targetView.reload();
      };
    });
  }
}
