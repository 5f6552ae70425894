package nortania;

import org.jetbrains.annotations.NotNull;

public interface NotificationEvents {
    /**
     * Tells the event handler that this notification has been removed.
     */
    void onRemoved(@NotNull Notification notification);

    /**
     * Called when an action of the notification was taken.
     *
     * @param notification The notification on which the action was taken.
     * @param index        The index of the action.
     */
    void onActionTaken(@NotNull Notification notification, int index);
}
