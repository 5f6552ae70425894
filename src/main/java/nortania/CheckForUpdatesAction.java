package nortania;

import com.miratra.nortania.UpdateController;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Check for Updates: asks the update server for the latest version and reports the result.
 */
public final class CheckForUpdatesAction extends Action {

  static void checkForUpdates(@NotNull UpdateController updateController, @NotNull ShellProvider shellProvider) {
    final GlobalSettings settings = updateController.getContext().getSyncModel();
    final ConnectionOpener opener = new DefaultConnectionOpener(settings.getProxySettings(), settings.getProxyPassword());
    updateController.getUpdateCheck().checkForNewVersionWithUi(opener, shellProvider);
  }

  private final UpdateController updateController;
  private final ShellProvider shellProvider;

  public CheckForUpdatesAction(@NotNull UpdateController updateController, @NotNull ShellProvider shellProvider) {
    this.updateController = updateController;
    this.shellProvider = shellProvider;
  }

  @Override
  protected void execute() {
    checkForUpdates(updateController, shellProvider);
  }
}
