package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Directory profile refresh options dialog.
 */
final class DirectoryRefreshPage extends ActionDialog {

  private final DirectoryRefresher refresher;

  /**
   * Create dialog showing the refresh options.
   *
   * @param compareConfig compare settings of profile being refreshed
   * @param shell node this window will be centered on
   */
  public DirectoryRefreshPage(@NotNull CompareConfiguration compareConfig,
    @NotNull ShellProvider shell) {
    super(2160, "fcDirectoryRefresh", shell);

    refresher = new DirectoryRefresher(compareConfig);
    setTitle("Refresh");
  }

  @Override
  protected void onAffirmative() {
    try {
      refresher.validate();
    } catch (OperationException ex) {
      ErrorReporter.showError(ex, getShellProvider());
      return;
    }

    refresher.apply();

    super.onAffirmative();
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    Control control = refresher.createControl(composite);
    refresher.assignMnemonics(MnemonicAssigner.createAutomatic());
    return control;
  }

}
