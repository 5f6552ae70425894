/*
 * Moves the selected entries to the trash. It is enabled only with at least one entry selected.
 * perform resolves the entries to paths and hands them to FileOperations.runWithProgress together
 * with the don't-ask-again store. That call then runs a progress task in the panel, which trashes
 * the paths one by one, and its result callback reloads the view and flushes the file sink.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * File-manager action "Move To Trash": moves the selected entries of the active local panel to the trash.
 */
final class FileTrashAction extends PathFileSystemAction {
  private final DualPanelView host;
  private final DontAskAgainStore trashBin;
  private final FileSink fileSink;

  public FileTrashAction(@NotNull ActionContext context, @NotNull DualPanelView host, @NotNull DontAskAgainStore trashBin,
                         @NotNull FileSink fileSink) {
    super(context);
    this.host = host;
    this.trashBin = trashBin;
    this.fileSink = fileSink;
    initialize();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    // At least one entry has to be selected on top of the base class conditions.
    return super.acceptsEntry(context) && context.getCount() > 0;
  }

  @Override
  protected void perform(@NotNull ActionContext context, @NotNull PathFileSystem source) {
    final Set<Path> paths = source.resolveAll(context.getEntries());
    final TreeView view = context.getView();
    final ShellProvider shellProvider = host.getShellProvider();
    FileOperations.runWithProgress(paths, false, null, trashBin, shellProvider, () ->
        host.runWithProgressInPanel("Move To Trash", view, (reporter, cancel) -> {
          for (Path path : new ProgressIterable<>(paths, reporter)) {
            // The loop stops on cancel or at the first path that could not be trashed, and any
            // later paths are left in place.
            if (cancel.isCancelled() || !FileOperations.trashPath(path, fileSink, shellProvider)) {
              break;
            }
          }
          // The returned callback runs after the loop: it reloads the panel, then flushes the
          // directories that FileSink recorded during trashing.
          return shell -> {
            view.reload();
            fileSink.refresh();
          };
        }));
  }
}
