/*
 * Turns update-check callbacks into notifications and dialogs. Some methods build a notification
 * directly; others post work to the SWT thread with asyncExec, and those posted tasks set or
 * dismiss currentTask in posting order. showDialog with a file name first checks writability, then
 * hands the outcome to UpdateFetchRunnable, which reports success or failure.
 */
package nortania;

import java.io.IOException;
import java.net.URL;
import java.util.Objects;

import com.miratra.sc.application.ApplicationRestarter;
import com.miratra.io.EncodingWriters;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UpdateCheck implements UserInterface {
  private static final Logger log = Log2.getLogger("sc.updateCheck");
  final NotificationEvents context;
  final ApplicationRestarter ui;
  final String title;
  private final String url;
  final UpdateConfig settings;
  @NotNull
  private final EvaluationLicense2 appInfo;
  /**
   * Written by showMessage and UpdateFetchRunnable, and dismissed by notifyFetchFailed; it is
   * package-private so UpdateFetchRunnable can set it.
   */
  Notification currentTask;

  protected UpdateCheck(@NotNull NotificationEvents context, @NotNull ApplicationRestarter ui, @Nullable String title, @Nullable String url, @NotNull UpdateConfig settings, @NotNull EvaluationLicense2 appInfo) {
    this.context = context;
    this.ui = ui;
    this.title = title;
    this.url = url;
    this.settings = settings;
    this.appInfo = appInfo;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public final void showDialog(int revision, @NotNull String type, @Nullable String message, @Nullable String url, @Nullable Runnable action, @NotNull UpdateState state) {
    // The revision string goes in as showNotification's second argument, giving the id
    // "update-check-version" with no importance value.
    this.showNotification("version", String.valueOf(revision), type, message, (String)null, url, action, (Integer)null);
  }

  @Override
  public final void showConfirm(@NotNull String version, @NotNull String type, @NotNull String message, @NotNull String details, @Nullable String url, @NotNull UpdateState state) {
    // Builds the id "update-check-major" with importance 7; details fill the fourth argument, and
    // no action is passed.
    this.showNotification("major", (String)null, type, message, details, url, (Runnable)null, Integer.valueOf(7));
  }

  @Override
  public final void showWarning(@NotNull String category, @NotNull String type, @NotNull String message, @Nullable String url, @NotNull UpdateState state) {
    // The category is appended to "info": for example, category "disk" gives the id
    // "update-check-infodisk", with importance 1.
    this.showNotification("info" + category, (String)null, type, message, null, url, null, Integer.valueOf(1));
  }

  @Override
  public final void showMessage(@NotNull String version, int revision) {
    SwtThreads.asyncExec(() -> {
      // Stored as currentTask so that notifyFetchFailed can dismiss it. Its tag, "update-fetch-"
      // plus the version, is the same one UpdateFetchRunnable uses.
      currentTask = new UpgradeDownloadTask(this, "updateCheckFetchVersionStart", "update-fetch-" + version, "start",
          "Started downloading version " + this.describeVersion(version, revision) + ".", NotificationSeverity.INFO, null, true, this.context);
      this.currentTask.setPriority(5);
      this.currentTask.removeFromDispatcher();
    });
  }

  @Override
  public final void showProgress(@NotNull String taskId, int progress, int total) {
  }

  @Override
  public final void showDialog(@NotNull String version, @NotNull final String fileName, final int revision, final boolean updateWindow) {
    // When a url is set, a connection to url plus revision is opened on the settings executor and
    // closed at once; for example, a url ending in "rev=" with revision 42 gives "...rev=42". A
    // failure only logs a warning and does not affect the steps below.
    if (this.url != null) {
      this.settings.getExecutor().execute(() -> {
        try {
          EncodingWriters.closeQuietly(ProxyConnector.openConnection(new URL(this.url + revision), this.settings.getLicenseManager(), this.settings.getEnvironment().createPassword(null)));
        } catch (IOException e) {
          log.warn(e.getMessage());
        }

      });
    }

    UpdateException error = null;
    // Writability of the install root is checked only when updateWindow is set. A failure is
    // carried to UpdateFetchRunnable as its error instead of being thrown.
    if (updateWindow) {
      try {
        UpdaterLauncher.requireWritable(BootloaderUtils.getInstallRoot(), UserIdentity.getName());
      } catch (UpdateException e) {
        error = e;
      }
    }

    SwtThreads.asyncExec(new UpdateFetchRunnable(this, error, version, revision, updateWindow, fileName));
    // ui.start runs right after the fetch outcome is posted, not after that runnable has run on
    // the UI thread.
    this.ui.start("The downloaded program update should be applied now.");
  }

  @Override
  public void notifyVersionUpgradeRequired(@NotNull String oldRevision, @NotNull String newRevision, int revision) {
    // Passes oldRevision as the version and newRevision as the file name, always with updateWindow
    // true, so the writability check runs.
    this.showDialog(oldRevision, newRevision, revision, true);
  }

  @Override
  public final void notifyFetchFailed(@NotNull final UpdateCheckResult result, @NotNull String stackTrace, @NotNull String details) {
    SwtThreads.asyncExec(() -> {
      if (this.currentTask != null) {
        this.currentTask.dismissWith(false);
      }

      // Delayed fetches, and local builds that are identical or newer, end with only the
      // dismissal. Broken or non-updatable installations get a dialog, and every other result gets
      // a warning notification with the stack trace and details.
      if (result != UpdateCheckResult.FETCH_DELAYED && result != UpdateCheckResult.LOCAL_BUILD_MORE_RECENT && result != UpdateCheckResult.LOCAL_BUILD_IDENTICAL) {
        if (result != UpdateCheckResult.INSTALLATION_BROKEN && result != UpdateCheckResult.INSTALLATION_COULD_NOT_BE_UPDATED) {
          new MessageNotification(this, "update-fetch-problem", null, stackTrace, NotificationSeverity.WARNING, null, true, this.context, details).removeFromDispatcher();
        } else {
          SyncDialogs.runSyncWithOptions("scNotificationUpdateCheckHandlerFetchProblem", UpdateTexts.getCheckNewVersionLabel(), stackTrace, details, true, SwtThreads.getUiHelper().getDefaultProvider(), new UiComponentType[0]);
        }

      }
    });
  }

  // Appends the build number when the version is the installed one.
  @NotNull
  final String describeVersion(@NotNull String version, int revision) {
    // For example, a version equal to the product name with revision 123 gives that name plus "
    // (build 123)"; any other version is returned unchanged.
    String result = version + (Objects.equals(version, this.appInfo.getProductName()) ? " (build " + revision + ")" : "");
    return result;
  }

  /**
   * Builds the id "update-check-" plus type with a fixed INFO severity. The parameter named
   * severity is passed as the third constructor argument, and the remaining arguments follow in
   * the same order.
   */
  private void showNotification(@NotNull String type, @Nullable String severity, String message, @Nullable String subject, @Nullable String link, @Nullable String operationType, @Nullable Runnable context, @Nullable Integer importance) {
    (new DownloadNotification(this, "update-check-" + type, severity, message, NotificationSeverity.INFO, null, true, this.context, subject, link, context, operationType, importance)).removeFromDispatcher();
  }
}
