/*
 * Creates a new link to the chosen target under a free name in the link's own directory, then
 * moves it over the old link, replacing it. The work runs later through the panel, and a failure
 * is logged and reported on the tab opened for the operation.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Points the edited symbolic link at the target entered in the dialog: creates a new link next to it and moves
 * that over the old one.
 */
final class EditLinkTask extends ChoiceHandler {
  private final EditSymlinkAction action;
  private final EditLinkDialog dialog;
  private final TreeView treeView;
  private final Path path;

  EditLinkTask(EditSymlinkAction action, EditLinkDialog dialog, TreeView treeView, Path path) {
    this.action = action;
    this.dialog = dialog;
    this.treeView = treeView;
    this.path = path;
  }

  @Override
  protected void onConfirm() {
    Path target = dialog.getTarget();
    FileOperationListener listener = action.panel.createTab("Edit Link", treeView);
    action.panel.runLater(() -> {
      // The temporary link sits in the same directory, so the move below stays in the same
      // directory.
      Path newLink = EditSymlinkAction.uniqueName(path.getParent(), path.getFileName().toString());
      try {
        action.fileSink.createSymbolicLink(newLink, target);
        // REPLACE_EXISTING lets the new link take the old link's place in a single move.
        action.fileSink.move(newLink, path, StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        EditSymlinkAction.log.error("Failed to change symlink " + path + " -> " + target, e);
        // On failure the temporary link is discarded, and the steps that follow a success are
        // skipped.
        action.fileSink.discard(newLink);
        listener.reportLinkError(target, path, e);
        return;
      }
      SwtThreads.syncExecWhile(action.panel::disposeNativeHandler, action.panel);
    });
  }
}
