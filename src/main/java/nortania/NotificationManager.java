/*
 * Source of notification events that also exposes its policy and finds groups by name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface NotificationManager extends NotificationEvents {
   @NotNull
   NotificationPolicy getManager();

   @NotNull
   NotificationGroup findGroup(@NotNull String name);
}
