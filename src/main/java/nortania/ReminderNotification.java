/*
 * A notification for the end of the evaluation. It shows a message and three actions: register a
 * licence, purchase one, or be reminded later. The command keys created at construction route each
 * clicked action back to performAction. Register starts registration in the given shell, purchase
 * opens the template's purchase link, and any other key goes to the base class.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Notification reminding of the evaluation's end, offering to register a licence or to purchase one.
 */
final class ReminderNotification extends Notification {
  /**
   * The keys come from commandId, and performAction compares incoming keys against them.
   */
  private final String registerKey = commandId("register");
  private final String purchaseKey = commandId("purchase");
  private final EvaluationReminder reminder;
  private final NotificationTemplate template;
  private final ShellProvider shellProvider;

  ReminderNotification(@NotNull EvaluationReminder reminder, @NotNull String name, @Nullable String variant, @NotNull String message, @NotNull NotificationSeverity type, @Nullable NotificationGroup group, boolean dismissable, @NotNull NotificationEvents dispatcher, @NotNull NotificationTemplate template, @NotNull ShellProvider shellProvider) {
    super(name, variant, message, type, group, dismissable, dispatcher);
    this.reminder = reminder;
    this.template = template;
    this.shellProvider = shellProvider;
  }

  @Override
  public void render(@NotNull NotificationContent area, @NotNull NotificationAction actions) {
    // The message from the constructor is followed by a sentence that includes the user's address
    // returned by UserIdentity.getEmail.
    area.addText(getMessage() + " To continue using " + UserIdentity.getEmail() + ", please register a license file.");
    actions.addAction(RegisterTexts.getRegisterLabel(), registerKey);
    actions.addSeparator();
    actions.addAction(RegisterTexts.getPurchaseLabel(false), purchaseKey);
    actions.addSeparator();
    actions.addRemindLater();
  }

  @Override
  public void performAction(@NotNull String key) {
    if (registerKey.equals(key)) {
      reminder.startRegistration(shellProvider);
    }
    else if (purchaseKey.equals(key)) {
      // Opens the purchase link of the template, not the update link.
      ExecutorSetup.openUrl(template.purchaseLink);
    }
    else {
      // Keys that are neither register nor purchase, such as the remind-later action added by the
      // base class's helper, are handled by the base class.
      super.performAction(key);
    }
  }
}
