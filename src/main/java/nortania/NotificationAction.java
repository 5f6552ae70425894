/*
 * Receives the actions a notification offers while it renders, and maps the two built-in commands
 * back to it: remind-later calls remindLater, and never-again dismisses with key -1.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface NotificationAction {
   void addRemindLater();

   void addNeverAgain();

   void addAction(@NotNull String title, @NotNull String command);

   void addSeparator();

   static void handleChoice(@NotNull String choice, @NotNull Notification notif) {
      if (choice.equals("remind-later")) {
         notif.remindLater();
      } else {
         if (choice.equals("never-again")) {
            notif.dismissWith(true);
            return;
         }

      }
   }

   static void dismissNotification(@NotNull Notification notif) {
      notif.dismissWith(false);
   }
}
