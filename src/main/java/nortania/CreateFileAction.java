/*
 * Asks for a name in a dialog, resolves it against the panel's folder, and creates an empty file
 * through the file sink in a background task of the panel. Missing parent folders are created
 * first. Failures are logged and reported to a tab created for this operation. The panel is
 * reloaded afterwards, whether or not the creation succeeded.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * File-manager action asking for a name and creating that empty file in the active panel's folder.
 */
public final class CreateFileAction extends ItemAction2 {
  private static final Logger LOG = Log2.getLogger("filemanager.createFile");

  private final DualPanelView view;
  private final FileSink fileSink;

  public CreateFileAction(@NotNull ActionContext context, @NotNull DualPanelView view, @NotNull FileSink fileSink) {
    super(context);
    this.view = view;
    this.fileSink = fileSink;
    init();
  }

  @Override
  protected void performOnFileSystem(@NotNull ActionContext context, @NotNull PathFileSystem fileSystem) {
    TreeView treeView = context.getView();
    PathEditorField dialog = new PathEditorField("Create File", "Create file", "Enter the name of the new file.",
        "File Name", "", "Create", view.getShellProvider());
    dialog.setParentControl(treeView.getControl());
    dialog.open(new ChoiceHandler() {
      @Override
      protected void onConfirm() {
        create(fileSystem.getDirectory().resolve(dialog.getText()), fileSystem, treeView);
      }
    });
  }

  private void create(Path file, PathFileSystem fileSystem, TreeView treeView) {
    // The tab is created before the task starts, so the task can report its errors into it.
    FileOperationListener listener = view.createTab("Create File", treeView);
    view.runWithProgressInPanel("Create File", treeView, (progress, cancel) -> {
      progress.setText("Creating " + file);
      try {
        // NOFOLLOW_LINKS makes a dangling symbolic link count as existing; the exception falls
        // into the same catch as sink failures.
        if (Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
          throw new FileAlreadyExistsException(file.toString());
        }
        Path parent = file.getParent();
        if (parent != null) {
          // Creates the parent first, so a name such as a/b.txt also creates the folder a.
          fileSink.createDirectory(parent);
        }
        // Opening the stream and closing it straight away leaves an empty file.
        fileSink.openOutputStream(file).close();
        fileSystem.setPendingName(file.toString());
      } catch (IOException e) {
        LOG.error("Failed to create file " + file, e);
        listener.logMessage("Creating the file '" + file.getFileName() + "' failed.", "Details: " + e);
      }
      // Runs after both success and IOException; the returned step reloads the tree on the UI
      // side.
      fileSink.close();
      return ui -> treeView.reload();
    });
  }
}
