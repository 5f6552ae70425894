/*
 * Starts a directory compare between the focused directory, or the active panel's directory, and
 * the other panel's directory. The action is enabled through acceptsEntry, and execute passes both
 * paths and the window to SyncOptions.compareDirectories.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected directory (or the active panel's directory) with the directory of the other panel.
 */
public final class CompareDirsAction extends FilteredTaskBase {
  private final SyncOptions appService;
  private final ShellProvider window;

  public CompareDirsAction(@NotNull ActionContext context, @NotNull SyncOptions appService, @NotNull ShellProvider window) {
    super(context);
    this.appService = appService;
    this.window = window;
    isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    // Both panels must expose a file system, since the other panel's directory is the right side.
    if (!super.acceptsEntry(context) || context.getFileSystem() == null || context.getTargetFileSystem() == null) {
      return false;
    }
    final FileEntry entry = context.getEntry();
    // Enabled with no selection, where the panel directory is used, or when the focused entry is a
    // directory.
    return context.getCount() == 0 || entry != null && entry.isDirectory();
  }

  @Override
  protected void execute(@NotNull Object target) {
    final ActionContext context = (ActionContext) target;
    final PathFileSystem source = context.getFileSystem();
    final PathFileSystem other = context.getTargetFileSystem();
    // Checked again at run time; if either file system is missing the action returns silently.
    if (source == null || other == null) {
      return;
    }
    final FileEntry entry = context.getEntry();
    final Path left = entry != null && entry.isDirectory() ? source.resolveChild(entry) : source.getDirectory();
    appService.compareDirectories(left, other.getDirectory(), window);
  }
}
