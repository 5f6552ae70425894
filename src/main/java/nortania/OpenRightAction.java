package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the right file of the selected pair with the application the system associates with it.
 */
public final class OpenRightAction extends ContextAction {
  private final DirectoryContext context;

  public OpenRightAction(@NotNull DirectoryModel model, @NotNull DirectoryContext context) {
    super(model);
    this.context = context;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return OpenLeftAction.canOpen((DirectoryModel) model, false);
  }

  @Override
  protected void execute(@NotNull Object model) {
    OpenLeftAction.open(((DirectoryModel) model).getSelectedItems().get(0).getRightPath(), context.getShell());
  }
}
