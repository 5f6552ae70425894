package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Refresh comparison of profile.
 */
final class RefreshAction2 extends ContextAction {

  /**
   * View of compared profiles.
   */
  final ProfileSelectionView model;

  private final ShellProvider shell;

  /**
   * Create action that refreshes comparison of profiles.
   *
   * @param selection node this action is to refresh
   * @param shell node dialogs can be displayed in
   * @param model content currently displayed in a table
   */
  public RefreshAction2(@NotNull ProfileNode selection, @NotNull ShellProvider shell,
    @NotNull ProfileSelectionView model) {
    super(selection);

    this.model = model;
    this.shell = shell;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object selection) {
    return canRefresh((ProfileNode) selection);
  }

  /**
   * Tell whether selection can be refreshed.
   *
   * @param selection node to refresh
   * @return {@code true} if active, {@code false} otherwise
   */
  protected boolean canRefresh(@NotNull ProfileNode selection) {
    return !selection.isUnavailable() && this.model.getCurrentProfile() != null;
  }

  @Override
  protected void execute(@NotNull Object selection) {
    refresh((ProfileNode) selection);
  }

  /**
   * Refresh selection.
   *
   * @param selection node to refresh
   */
  protected void refresh(@NotNull ProfileNode selection) {
    CompareSettings2 settings = model.getCurrentProfile().getSettings();

    if (settings.isShowCompareSettingsOnRefresh()) {
      new DirectoryRefreshPage(settings.getCompareConfig(), shell)
        .open(new RefreshRunnable(this));
    } else {
      model.refresh();
    }
  }

}
