package nortania;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Base of file-manager actions that operate on the local folder shown in the active panel.
 */
public abstract class PathFileSystemAction extends FilteredTaskBase {
  private boolean directoryOnly;
  private boolean applicable = true;

  protected abstract void perform(@NotNull ActionContext context, @NotNull PathFileSystem source);

  protected PathFileSystemAction(@NotNull ActionContext context) {
    super(context);
  }

  /** Attaches this action to its context so it follows selection changes. */
  protected final void initialize() {
    isVisible();
  }

  /** Restricts the action to panels whose folder still exists as a directory. */
  protected final void setDirectoryOnly(boolean directoryOnly) {
    this.directoryOnly = directoryOnly;
  }

  protected final void setApplicable(boolean applicable) {
    this.applicable = applicable;
    update();
  }

  @Override
  public void contextChanged() {
    applicable = true;
    super.contextChanged();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    if (!applicable || !super.acceptsEntry(context)) {
      return false;
    }
    PathFileSystem source = context.getFileSystem();
    return source != null && (!directoryOnly || Files.isDirectory(source.getDirectory()));
  }

  @Override
  protected void execute(@NotNull Object target) {
    ActionContext context = (ActionContext) target;
    PathFileSystem source = context.getFileSystem();
    if (source != null) {
      perform(context, source);
    }
  }
}
