package nortania;

import org.jetbrains.annotations.NotNull;

public interface DismissalStore {
    /**
     * Updates the settings to save notification preferences.
     * @param notification The notification being changed.
     * @param timestamp The new time when we should next publish notifications with this id.
     */
    void snooze(@NotNull Notification notification, long timestamp);

    /**
     * Called to see if given notification with the given timestamp is allowed to be displayed.
     * @param notification The notification.
     * @param timestamp The timestamp of the notification.
     */
    boolean canPublish(@NotNull Notification notification, long timestamp);

    /**
     * Saves the given notification as 'read'.
     *
     * @param notification The notification in question.
     */
    void markRead(@NotNull Notification notification);

    /**
     * Gets a value indicating whether the given
     * notification is marked as read.
     *
     * @param notification The notification in question.
     * @return True if the notification is read;
     * otherwise, false.
     */
    boolean isRead(@NotNull Notification notification);

    /**
     * A dismissal store that is no-op.
     */
    DismissalStore NO_OP = new NoOpDismissalStore();
}
