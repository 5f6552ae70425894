/*
 * Compares the focused file with the entry of the same name in the other panel's directory,
 * passing both paths and the window to SyncOptions.compareFiles.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected file with the file of the same name in the other panel.
 */
public final class CompareFilesAction extends FilteredTaskBase {
  private final SyncOptions appService;
  private final ShellProvider window;

  public CompareFilesAction(@NotNull ActionContext context, @NotNull SyncOptions appService, @NotNull ShellProvider window) {
    super(context);
    this.appService = appService;
    this.window = window;
    isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    if (!super.acceptsEntry(context) || context.getFileSystem() == null) {
      return false;
    }
    final FileEntry entry = context.getEntry();
    // Only a non-directory entry enables the action; unlike the directory compare, an empty
    // selection does not.
    return entry != null && !entry.isDirectory();
  }

  @Override
  protected void execute(@NotNull Object target) {
    final ActionContext context = (ActionContext) target;
    final PathFileSystem source = context.getFileSystem();
    final FileEntry entry = context.getEntry();
    if (source == null || entry == null) {
      return;
    }
    final PathFileSystem other = context.getTargetFileSystem();
    final Path left = source.resolveChild(entry);
    // The right path is built from the name alone and need not exist. With no target file system
    // it is null, and compareFiles receives null for the right side.
    final Path right = other != null ? other.getDirectory().resolve(entry.getName()) : null;
    appService.compareFiles(left, right, window);
  }
}
