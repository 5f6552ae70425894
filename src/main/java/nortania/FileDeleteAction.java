/*
 * Offers deletion once the base action accepts the context and at least one entry is selected,
 * asks for confirmation naming the single entry or the count, then deletes on the panel's progress
 * runner and afterwards reloads the view and closes the file sink.
 */
package nortania;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathAliases;

/**
 * File-manager action "Delete": deletes the selected entries of the active local panel after a confirmation.
 */
final class FileDeleteAction extends PathFileSystemAction {
  private final DualPanelView host;
  private final FileSink fileSink;

  public FileDeleteAction(@NotNull ActionContext context, @NotNull DualPanelView host, @NotNull FileSink fileSink) {
    super(context);
    this.host = host;
    this.fileSink = fileSink;
    initialize();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    return super.acceptsEntry(context) && context.getCount() > 0;
  }

  @Override
  protected void perform(@NotNull ActionContext context, @NotNull PathFileSystem source) {
    // Copying into a LinkedHashSet drops duplicates while keeping selection order, so the count
    // shown in the message matches what is deleted.
    final Set<FileEntry> entries = new LinkedHashSet<>(context.getEntries());
    final TreeView view = context.getView();
    final String message = entries.size() == 1
        ? "Really delete '" + PathAliases.mapPath(source.resolveChild(entries.iterator().next())) + "'?"
        : "Really delete " + entries.size() + " files?";
    ConfirmDialogs.runConfirmed(message, null, host.getShellProvider(), () -> {
      final String title = "Delete";
      final FileOperationListener errorHandler = host.createTab(title, view);
      host.runWithProgressInPanel(title, view, (reporter, cancel) -> {
        source.deleteAll(entries, fileSink, errorHandler, reporter, cancel);
        // Runs after deleteAll returns: the view is refreshed, then the sink is closed.
        return shellProvider -> {
          view.reload();
          fileSink.close();
        };
      });
    });
  }
}
