/*
 * Asks the licence updater whether the installed licence has a newer version, at most once per
 * interval unless LicenseUpdater.checkForLatest is set. As the update listener, it installs the
 * licences the updater delivers and turns server messages into notifications on the SWT thread.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the licence server at most once a day whether a newer subscription licence exists, installs it and
 * shows messages the server sends as notifications.
 */
final class LicenseCheckTask implements LicenseUpdateListener {
  /**
   * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
   */
  private static final long CHECK_INTERVAL = 24L * 3600_000L;

  private final NotificationManager manager;
  private final LicenseState2 state;
  private final LicenseUpdater updater;
  private final ActivationManager activation;

  LicenseCheckTask(@NotNull NotificationManager manager, @NotNull LicenseState2 state, @NotNull LicenseUpdater updater, @NotNull ActivationManager activation) {
    this.manager = manager;
    this.state = state;
    this.updater = updater;
    this.activation = activation;
  }

  void run() {
    // A check 10 hours after the last one returns here; checkForLatest forces the check anyway.
    if (!LicenseUpdater.checkForLatest && System.currentTimeMillis() - state.getLastCheckTime() < CHECK_INTERVAL) {
      return;
    }
    final License license = activation.findLicense(false);
    // Without an installed licence no request is sent.
    if (license != null) {
      updater.checkLicense(this, license);
    }
  }

  @Override
  public void newLicense(@NotNull License license) {
    try {
      activation.installLicense(license);
    }
    catch (LicenseException ex) {
      // An install failure is only logged; no dialog is shown.
      Log2.getLogger("sc.license.check").warn(ex.message + " " + ex.detail);
    }
  }

  @Override
  public void onMessage(@Nullable String notificationKey, String notificationLevel, String notificationMessage, int messageType) {
    // A missing key, level or message drops the message without a notification.
    if (notificationKey == null || notificationLevel == null || notificationMessage == null) {
      return;
    }
    // A positive message type gives a warning; zero or negative gives info.
    final NotificationSeverity severity = messageType > 0 ? NotificationSeverity.WARNING : NotificationSeverity.INFO;
    SwtThreads.asyncExec(() -> new Notification(notificationKey, notificationLevel, notificationMessage, severity, null, true, manager) {
      @Override
      public void render(@NotNull NotificationContent area, @NotNull NotificationAction actions) {
        area.addText(notificationMessage);
      }
    }.removeFromDispatcher());
  }
}
