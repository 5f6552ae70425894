/*
 * Notification explaining why an upgrade cannot be applied; UpdateFetchRunnable builds it only
 * when its error is set. render writes an introduction naming the user's identity, a blank line,
 * the error message, and then any details.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class UpgradeFailedTask extends Notification {
  final UpdateFetchRunnable owner;

  UpgradeFailedTask(UpdateFetchRunnable owner, String tag, String link, String description, NotificationSeverity severity, NotificationGroup group, boolean dismissible, NotificationEvents events) {
    super(tag, link, description, severity, group, dismissible, events);
    this.owner = owner;
  }

  @Override
  public void render(@NotNull NotificationContent renderer, @NotNull NotificationAction showDetails) {
    renderer.addText("Your " + UserIdentity.getEmail() + " installation " + "needs to be upgraded, but this is not possible due to following reason:");
    renderer.addText("\n\n");
    renderer.addText(this.owner.error.getMessage());
    // Details that trimToNull turns into null are left out, with no trailing space; otherwise the
    // details follow the message after one space.
    String details = TextUtil.trimToNull(this.owner.error.getDetails());
    if (details != null) {
      renderer.addText(" ");
      renderer.addText(details);
    }
  }
}
