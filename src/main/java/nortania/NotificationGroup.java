/*
 * Gives a named view of a NotificationCenter's notifications: getNotifications asks the center for
 * this group's list and may narrow it with a predicate, and one listener is told when that list
 * changes. The instance lock guards the listener and disposed flag, and callbacks run outside it.
 */
package nortania;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class NotificationGroup {
   private final String name;
   private final NotificationCenter manager;
   private Predicate filter;
   private NotificationGroupListener listener;
   private boolean disposed;

   NotificationGroup(@NotNull String name, @NotNull NotificationCenter manager) {
      this.name = name;
      this.manager = manager;
   }

   @Override
   public String toString() {
      return this.name;
   }

   public void setListener(@NotNull NotificationGroupListener listener) {
      synchronized(this) {
         this.listener = listener;
      }

      // Fires right away so a new listener learns the current state.
      this.fireNotificationsChanged();
   }

   public void dispose() {
      synchronized(this) {
         if (this.disposed) {
            throw new BugException("Can't dispose multiple times");
         }

         this.disposed = true;
      }

      // A second dispose throws before reaching this.
      this.manager.removeGroup(this);
   }

   synchronized boolean isDisposed() {
      return this.disposed;
   }

   void fireNotificationsChanged() {
      NotificationGroupListener notifListener;
      synchronized(this) {
         if (this.listener == null || this.disposed) {
            return;
         }

         notifListener = this.listener;
      }

      // Runs outside the lock, so the listener can call back into this group.
      notifListener.notificationsChanged(this);
   }

   public List getNotifications() {
      List notifications = this.manager.listFor(this);

      if (this.filter != null) {
         notifications = (List<Notification>) notifications.stream().filter(this.filter).collect(Collectors.toList());
      }

      return notifications;
   }
}
