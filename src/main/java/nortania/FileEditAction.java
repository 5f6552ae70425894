/*
 * Opens the focused entry in the editor only when it is a plain file, so parent and directory
 * entries disable the action, and resolves it against the source file system.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * File-manager action "Edit": opens the focused file of the active local panel in its editor.
 */
final class FileEditAction extends PathFileSystemAction {
  private final EditorOpener editorOpener;
  private final DualPanelView host;

  public FileEditAction(@NotNull EditorOpener editorOpener, @NotNull ActionContext context, @NotNull DualPanelView host) {
    super(context);
    this.editorOpener = editorOpener;
    this.host = host;
    initialize();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    if (!super.acceptsEntry(context)) {
      return false;
    }
    final FileEntry entry = context.getFocusedEntry();
    return entry != null && !entry.isParent() && !entry.isDirectory();
  }

  @Override
  protected void perform(@NotNull ActionContext context, @NotNull PathFileSystem source) {
    final FileEntry entry = context.getFocusedEntry();
    // Repeats the acceptance test, so a missing, parent or directory entry is never passed to the
    // editor opener.
    if (entry != null && !entry.isParent() && !entry.isDirectory()) {
      editorOpener.openFile(source.resolveChild(entry), host, host.getShellProvider());
    }
  }
}
