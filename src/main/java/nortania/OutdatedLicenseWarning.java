/*
 * A warning notification raised by the periodic on-premise check that stores the license expiry
 * date and renders it as a yyyy-MM-dd day inside a fixed message asking the user to reach the
 * license server; all other constructor arguments pass unchanged to the notification base class.
 */
package nortania;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class OutdatedLicenseWarning extends Notification {

  final Date expiryDate;
  final ActivationManager activationManager;

  OutdatedLicenseWarning(ActivationManager activationManager, String id, String similarityClass, String summary, NotificationSeverity severity, NotificationGroup group, boolean removeOnAction, NotificationEvents events, Date expiryDate) {
    super(id, similarityClass, summary, severity, group, removeOnAction, events);
    this.activationManager = activationManager;
    this.expiryDate = expiryDate;
  }

  @Override
  public void render(@NotNull NotificationContent consumer, @NotNull NotificationAction action) {
    consumer.addText("Your license certificate will stop working on " + new SimpleDateFormat("yyyy-MM-dd").format(expiryDate) + ". Please connect to your company's license server as soon as possible to receive a new certificate.");
  }
}
