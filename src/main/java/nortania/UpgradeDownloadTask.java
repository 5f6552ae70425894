/*
 * Notification shown while a new version downloads. render adds one fixed sentence saying that
 * another notification will follow once the download succeeds.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class UpgradeDownloadTask extends Notification {
  final UpdateCheck owner;

  UpgradeDownloadTask(UpdateCheck owner, String id, String tag, String link, String description, NotificationSeverity severity, NotificationGroup priority, boolean context, NotificationEvents processor) {
    super(id, tag, link, description, severity, priority, context, processor);
    this.owner = owner;
  }

  @Override
  public void render(@NotNull NotificationContent renderer, @NotNull NotificationAction consumer) {
    renderer.addText("After the new version has been downloaded successfully, you will be notified again.");
  }
}
