/*
 * A DismissalStore that keeps nothing: snoozes and read marks are dropped, publishing is always
 * allowed, and nothing is ever reported as read.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NoOpDismissalStore implements DismissalStore {
    @Override
    public void snooze(@NotNull Notification notification, long timestamp) {

    }

    @Override
    public boolean canPublish(@NotNull Notification notification, long timestamp) {
        return true;
    }

    @Override
    public void markRead(@NotNull Notification notification) {

    }

    @Override
    public boolean isRead(@NotNull Notification notification) {
        return false;
    }
}
