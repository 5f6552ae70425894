/*
 * Offers a VirusTotal lookup for a selected file. acceptsEntry admits only non-directory entries.
 * execute hands the entry and its CopySource to a ChecksumTask2, which runs in a progress panel
 * and later uses taskRunner and virusTotalUrl through its owner.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class VirusTotalAction extends FilteredTaskBase {
  static final Logger log = Log2.getLogger("virusTotal");

  final DualPanelView taskRunner;
  /**
   * Shared, user-configurable URL template into which ChecksumTask2 formats the hash.
   */
  static final ChoiceSetting virusTotalUrl = new VirusTotalUrlOption();
  
  public VirusTotalAction(ActionContext ctx, DualPanelView taskRunner) {
    super(ctx);

    this.taskRunner = taskRunner;
    this.isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext ctx) {
    if (!super.acceptsEntry(ctx)) {
      return false;
    }

    FileEntry entry = ctx.getEntry();
    return entry != null && !entry.isDirectory();
  }

  protected void calculateChecksum(@NotNull ActionContext ctx) {
    FileEntry file = ctx.getEntry();
    // This repeats the acceptsEntry checks, so a directory or an empty selection does nothing.
    if (file == null || file.isDirectory()) {
      return;
    }
    final CopySource fileAccess = ctx.getSource();

    final String title = "Calculate Checksum";
    taskRunner.runWithProgressInPanel(title, ctx.getView(), new ChecksumTask2(this, file, fileAccess));
  }

  @Override
  protected void execute(@NotNull Object o) {
    calculateChecksum((ActionContext)o);
  }

  @Override
  protected boolean isApplicable(@NotNull Object o) {
    return acceptsEntry((ActionContext)o);
  }
}
