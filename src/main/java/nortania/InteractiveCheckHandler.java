/*
 * Turns the result of a user-started update check into dialogs, one per UpdateListener callback. A
 * new build or a new major version gets a confirmation dialog whose task installs it, unless no
 * build details, no enabled license or no allowed upgrade reduce it to an info dialog with a
 * browser link. Info results and errors get their own dialogs. Each result callback sets the
 * reported flag, so that onComplete only shows the "no newer version" message when nothing else
 * was reported. The build, major and info dialogs offer an auto-download option only while the
 * shared UpdateState mode is not DOWNLOAD.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the result of a user-requested update check and, on confirmation, fetches the new build or major version.
 */
final class InteractiveCheckHandler implements UpdateListener {
  final UpdateChecker checker;
  final UpdateState state;
  final ShellProvider shellProvider;
  final ConnectionOpener connectionOpener;
  /**
   * Stays false until any result callback runs; onComplete reads it to decide whether a result
   * dialog was already shown.
   */
  private boolean reported;

  InteractiveCheckHandler(@NotNull UpdateChecker checker, @NotNull UpdateState state, @NotNull ShellProvider shellProvider,
                          @NotNull ConnectionOpener connectionOpener) {
    this.checker = checker;
    this.state = state;
    this.shellProvider = shellProvider;
    this.connectionOpener = connectionOpener;
  }

  @Override
  public void onVersion(@NotNull UpdateRecord update) {
    reported = true;
    final String title = UpdateChecker.getUpdateTitle(update);
    final String message = checker.getUpdateMessage(update);
    final BuildInfo3 buildInfo = checker.fetchUpdateInfo(update);
    // Without fetched build details or with a disabled license, installing cannot be offered, so
    // only the title, the message and a browser link to the update are shown.
    if (buildInfo == null || !checker.license.isEnabled()) {
      showInfo(title, message, null, checker.buildReferrerUrl(update.getUrl()));
      return;
    }

    // True whenever the mode is anything other than DOWNLOAD; it decides whether the auto-download
    // checkbox is added, and it is also handed to the task that runs on confirmation.
    final boolean userRequested = state.getMode() != ActionType.DOWNLOAD;
    final ConfirmationDialog dialog = new ConfirmationDialog("qUpdateCheckNewBuild", UpdateTexts.getCheckNewVersionLabel(), title, message,
      "Install Update", true, shellProvider);
    if (userRequested) {
      dialog.setCheckboxOption(UpdateTexts.getAutoDownloadLabel(), true);
    }
    dialog.open(new ApplyBuildTask(this, userRequested, dialog, buildInfo));
  }

  @Override
  public void onMajor(@NotNull ReleaseRecord major) {
    reported = true;
    final String title = "Version " + major.getName() + " is available.";
    final String note = UpdateChecker.getUpgradeNote(checker.licenseDate, major, checker.license);
    // A major version the license cannot be upgraded to is only described, with its upgrade note
    // and a browser link, and no upgrade button is offered.
    if (!checker.canUpgradeMajorVersion(major)) {
      showInfo(title, major.getLabel(), note, checker.buildReferrerUrl(major.getUrl()));
      return;
    }

    final boolean userRequested = state.getMode() != ActionType.DOWNLOAD;
    final ConfirmationDialog dialog = new ConfirmationDialog("qUpdateCheckNewMajor", UpdateTexts.getCheckNewVersionLabel(), title,
      major.getLabel() + "\n\n" + note, UpdateTexts.getUpgradeButton(), true, shellProvider);
    if (userRequested) {
      dialog.setCheckboxOption(UpdateTexts.getAutoDownloadLabel(), true);
    }
    dialog.open(new ApplyUpgradeTask(this, userRequested, dialog, major));
  }

  @Override
  public void onInfo(@NotNull ReleaseInfo info) {
    reported = true;
    showInfo(info.getLabel(), info.getId(), null, checker.buildReferrerUrl(info.getUrl()));
  }

  @Override
  public void onError(@NotNull String message, @NotNull IOException exception) {
    reported = true;
    MessageDialog2.error(UpdateTexts.getCheckNewVersionLabel(), "Checking for a new version failed.", message,
      exception.getMessage(), true, shellProvider).open(JobCallback.NONE);
  }

  @Override
  public void onComplete() {
    if (reported) {
      return;
    }
    SyncDialogs.runSyncAsync("qUpdateCheckNoNewVersion", UpdateTexts.getCheckNewVersionLabel(), "No newer version found.",
      "You are already using the latest version.", false, shellProvider);
  }

  private void showInfo(@NotNull String title, @NotNull String message, @Nullable String detail, @Nullable String browserUrl) {
    final boolean offerAutoDownload = state.getMode() != ActionType.DOWNLOAD;
    final UpdateDialog dialog = new UpdateDialog(title, message, detail, null, browserUrl, offerAutoDownload, shellProvider);
    // The checkbox is read in the close callback, once the user has answered. The mode only
    // switches to DOWNLOAD when the option was offered and the latest-build choice is selected.
    dialog.open(result -> {
      if (offerAutoDownload && dialog.isLatestBuildSelected()) {
        state.setMode(ActionType.DOWNLOAD);
      }
    });
  }
}
