/*
 * Asks for a name in a dialog, resolves it against the panel's folder, and creates the directory
 * through the file sink in a background task of the panel. Failures are logged and reported to a
 * tab created for this operation. The panel is reloaded afterwards, whether or not the creation
 * succeeded.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * File-manager action asking for a name and creating that directory in the active panel's folder.
 */
public final class CreateDirAction extends ItemAction2 {
  private static final Logger LOG = Log2.getLogger("filemanager.createDir");

  private final DualPanelView view;
  private final FileSink fileSink;

  public CreateDirAction(@NotNull ActionContext context, @NotNull DualPanelView view, @NotNull FileSink fileSink) {
    super(context);
    this.view = view;
    this.fileSink = fileSink;
    init();
  }

  @Override
  protected void performOnFileSystem(@NotNull ActionContext context, @NotNull PathFileSystem fileSystem) {
    TreeView treeView = context.getView();
    PathEditorField dialog = new PathEditorField("New Directory", "Create directory", "Enter the name of the new directory.",
        "Directory Name", "", "Create", view.getShellProvider());
    dialog.setParentControl(treeView.getControl());
    dialog.open(new ChoiceHandler() {
      @Override
      protected void onConfirm() {
        // Path.resolve returns an absolute name unchanged, so such a name replaces the panel's
        // folder.
        create(fileSystem.getDirectory().resolve(dialog.getText()), fileSystem, treeView);
      }
    });
  }

  private void create(Path dir, PathFileSystem fileSystem, TreeView treeView) {
    // The tab is created before the task starts, so the task can report its errors into it.
    FileOperationListener listener = view.createTab("New Directory", treeView);
    view.runWithProgressInPanel("New Directory", treeView, (progress, cancel) -> {
      progress.setText("Creating " + dir);
      try {
        // NOFOLLOW_LINKS makes a dangling symbolic link count as existing; the exception falls
        // into the same catch as sink failures.
        if (Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) {
          throw new FileAlreadyExistsException(dir.toString());
        }
        fileSink.createDirectory(dir);
        // The pending name is recorded only after a successful creation.
        fileSystem.setPendingName(dir.toString());
      } catch (IOException e) {
        LOG.error("Failed to create directory " + dir, e);
        listener.logMessage("Creating the directory '" + dir.getFileName() + "' failed.", "Details: " + e);
      }
      // Runs after both success and IOException; the returned step reloads the tree on the UI
      // side.
      fileSink.close();
      return ui -> treeView.reload();
    });
  }
}
