package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Compares all file pairs of the shown directories anew: the window scans both directories again and updates
 * their states.
 */
public final class RecompareAction extends ContextAction {
  private final DirectoryContext context;
  private final Runnable rescan;

  public RecompareAction(@NotNull DirectoryModel model, @NotNull DirectoryContext context, @NotNull Runnable rescan) {
    super(model);
    this.context = context;
    this.rescan = rescan;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return !((DirectoryModel) model).isBusy() && context.getSelectedFolder() != null;
  }

  @Override
  protected void execute(@NotNull Object model) {
    rescan.run();
  }
}
