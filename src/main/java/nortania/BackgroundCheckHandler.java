/*
 * Receives the callbacks of an automatic update check. For a new build or a major version, it
 * either queues a FetchBuildRunnable on the executor, when the stored mode is DOWNLOAD and a
 * download is possible, or has the checker's license show a dialog. Info records become a warning,
 * and errors and completion are only logged. The four fields are package-visible, and the handler
 * itself is passed to each FetchBuildRunnable.
 */
package nortania;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the result of an automatic update check: downloads a new build right away if the user chose so, otherwise
 * shows notifications.
 */
final class BackgroundCheckHandler implements UpdateListener {
  private static final Logger LOG = Log2.getLogger("q.application.update");

  final UpdateChecker checker;
  final Executor executor;
  final UpdateState state;
  final ConnectionOpener connectionOpener;

  BackgroundCheckHandler(@NotNull UpdateChecker checker, @NotNull Executor executor, @NotNull UpdateState state,
                         @NotNull ConnectionOpener connectionOpener) {
    this.checker = checker;
    this.executor = executor;
    this.state = state;
    this.connectionOpener = connectionOpener;
  }

  @Override
  public void onVersion(@NotNull UpdateRecord update) {
    final BuildInfo3 buildInfo = checker.fetchUpdateInfo(update);
    // A download is prepared only when build info could be fetched and the license is enabled;
    // otherwise fetch stays null and is passed to the dialog as null.
    final FetchBuildRunnable fetch = buildInfo != null && checker.license.isEnabled() ? new FetchBuildRunnable(this, buildInfo) : null;
    // Automatic download needs both a prepared fetch and DOWNLOAD mode; in every other case the
    // dialog is shown instead.
    if (fetch != null && state.getMode() == ActionType.DOWNLOAD) {
      LOG.info("Downloading version " + update.getName() + " (build " + update.getId() + ").");
      executor.execute(fetch);
      return;
    }

    checker.license.showDialog(update.getId(), UpdateChecker.getUpdateTitle(update), checker.getUpdateMessage(update),
      checker.buildReferrerUrl(update.getUrl()), fetch, state);
  }

  @Override
  public void onMajor(@NotNull ReleaseRecord major) {
    // A major version downloads directly only when canUpgradeMajorVersion allows it;
    // requireNonNull then insists that the release has a source build.
    if (state.getMode() == ActionType.DOWNLOAD && checker.canUpgradeMajorVersion(major)) {
      LOG.info("Downloading major version " + major.getName() + ".");
      executor.execute(new FetchBuildRunnable(this, Check.requireNonNull(major.getSource())));
      return;
    }

    checker.license.showConfirm(major.getName(), "Version " + major.getName() + " is available.", major.getLabel(),
      UpdateChecker.getUpgradeNote(checker.licenseDate, major, checker.license), checker.buildReferrerUrl(major.getUrl()), state);
  }

  @Override
  public void onInfo(@NotNull ReleaseInfo info) {
    checker.license.showWarning(info.getName(), info.getLabel(), info.getId(), checker.buildReferrerUrl(info.getUrl()), state);
  }

  @Override
  public void onError(@NotNull String message, @NotNull IOException exception) {
    // A failed background check is only logged and shows no message.
    LOG.warn("Background update check failed: " + message, exception);
  }

  @Override
  public void onComplete() {
    LOG.info("Background update check finished.");
  }
}
