package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Configure settings of the current profile.
 */
public final class ProfileSettingsAction extends ContextAction {

  /**
   * Dialog settings cache.
   */
  private final ValueHolder settingsCache;

  /**
   * Sections view.
   */
  final PreviewView profiles;

  /**
   * Current profile comparison.
   */
  final ProfileSelectionView profileView;

  private final ShellProvider shell;

  /**
   * Create action that displays comparison settings dialog.
   *
   * @param profiles view restarted after the settings changed
   * @param profileView profile comparison
   * @param shell node dialogs can be displayed in
   */
  public ProfileSettingsAction(@NotNull PreviewView profiles,
    @NotNull ProfileSelectionView profileView, @NotNull ShellProvider shell) {
    super(profileView.getRootNode());
    this.settingsCache = new ValueHolder();

    this.profiles = profiles;
    this.profileView = profileView;
    this.shell = shell;

    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object selection) {
    return canRun((ProfileNode) selection);
  }

  /**
   * Tell whether the settings dialog can be displayed.
   *
   * @param selection file or folder selection
   * @return {@code true} if active, {@code false} otherwise
   */
  protected boolean canRun(@NotNull ProfileNode selection) {
    return !selection.isUnavailable();
  }

  @Override
  protected void execute(@NotNull Object selection) {
    run((ProfileNode) selection);
  }

  /**
   * Display comparison settings dialog.
   *
   * @param selection profile selection
   */
  protected void run(@NotNull ProfileNode selection) {
    CompareSettings2 settings = profileView.getCurrentProfile().getSettings();

    ProfileSettingsDialog dlg = new ProfileSettingsDialog(settings,
      settingsCache, shell);
    dlg.open(new ProfileSettingsRunnable(this));
  }

}
