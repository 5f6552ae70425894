/*
 * Fills the free space of the disk under the current panel's directory with zero bytes.
 * acceptsEntry requires a file system, and execute opens a confirmation dialog. Confirming it runs
 * a WipeFreeSpaceTask for that directory, which writes temp files until the disk is full or the
 * user cancels. The task then deletes those files through tempFiles.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * "Wipe free space" on the disk of the file system's directory.
 */
public final class WipeFreeSpaceAction extends FilteredTaskBase {

  /**
   * Shared setting that WipeFreeSpaceTask reads to size its write buffer, in KiB.
   */
  static final RangedIntSetting bufferSizeOption = new WipeBufferSizeOption();

  static final Logger log = Log2.getLogger("wipe");

  final DualPanelView taskRunner;
  /**
   * Deletes the wipe's temp files and is cleaned up once the task finishes.
   */
  final FileSink tempFiles;

  public WipeFreeSpaceAction(ActionContext ctx, DualPanelView taskRunner, FileSink tempFiles) {
    super(ctx);
    this.taskRunner = taskRunner;
    this.tempFiles = tempFiles;
    this.isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext ctx) {
    if (!super.acceptsEntry(ctx)) {
      return false;
    }
    return ctx.getFileSystem() != null;
  }

  protected void confirmWipe(@NotNull ActionContext ctx) {
    final TreeView view = ctx.getView();

    final PathFileSystem fs = ctx.getFileSystem();
    if (fs == null) {
      return;
    }

    final Path path = fs.getDirectory();

    final String title = "Wipe Free Space";
    final Context dialog = new ConfirmationDialog(
        null,
        title,
        "Do you want to wipe free space?",
        "This will create large files with zero content until the disk is full or the operation is aborted.",
        "Wipe",
        false,
        taskRunner.getShellProvider());
    dialog.setParentControl(view.getControl());
    // The task is the dialog's ChoiceHandler, so the wipe starts only on confirmation.
    dialog.open(new WipeFreeSpaceTask(this, view, path));
  }

  @Override
  protected void execute(@NotNull Object o) {
    confirmWipe((ActionContext)o);
  }

  @Override
  protected boolean isApplicable(@NotNull Object o) {
    return acceptsEntry((ActionContext)o);
  }
}
