/*
 * Callback for changes to a group's notifications while it is not disposed.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface NotificationGroupListener {
   void notificationsChanged(@NotNull NotificationGroup group);
}
