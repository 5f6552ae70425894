package nortania;

import org.jetbrains.annotations.NotNull;

public interface NotificationPolicy {
    /**
     * Called when the given notification is going to be shown.
     *
     * @param notification The notification being shown.
     */
    void show(@NotNull Notification notification);

    /**
     * Gets a value indicating whether the given notification
     * should be shown.
     *
     * @param notification The notification in question.
     * @return True if the notification should be shown;
     * otherwise, false.
     */
    boolean shouldShow(@NotNull Notification notification);

    /**
     * Called when the given notification should no longer be shown.
     *
     * @param notification The notification being hidden.
     */
    void hide(@NotNull Notification notification);
}
