/*
 * Keeps the published notifications and the groups that display them, and asks a DismissalStore
 * whether each notification may appear. onRemoved publishes a notification after dropping earlier
 * ones with the same name. onActionTaken snoozes a notification and withdraws it, and show marks
 * one read. These methods change the lists while holding this object's monitor, then notify group
 * listeners outside it through refreshGroups. Groups read their current notifications back with
 * listFor.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationCenter implements NotificationManager, NotificationPolicy {
    public static final Logger LOG = Log2.getLogger("sc.notification");

    /**
     * Groups created by findGroup; refreshGroups fires on all of them when a change has no group.
     */
    private final List groups;
    /**
     * Notifications currently visible, in publishing order; filterFor selects from it per group.
     */
    private final List published;
    /**
     * Ids recorded by hide; the panel calls hide on the notification it leaves when it selects
     * another.
     */
    private final Set seenKeys;
    private final DismissalStore store;

    public static NotificationManager create(@NotNull DismissalStore store) {
        return new NotificationCenter(store);
    }

    private NotificationCenter(@NotNull DismissalStore store) {
        groups = new ArrayList();
        published = new ArrayList();
        seenKeys = new HashSet();
        this.store = store;
    }

    @Override
    public void onRemoved(@NotNull Notification notification) {
        NotificationGroup group;
        synchronized(this) {
            group = notification.getGroup();
            // A disposed group shows nothing, so nothing is published for it and no refresh is
            // fired.
            if (group != null && group.isDisposed()) {
                return;
            }

            // support only one notification per key
            for (final Iterator i = filterFor(group).iterator(); i.hasNext();) {
                Notification next = (Notification) i.next();
                // The notification being published must not already be in the list.
                Check.assertTrue(next != notification);
                // An earlier notification with the same name is dropped if it is in the same group
                // or has no group; any group matches when the new one has none.
                if (notification.getName().equals(next.getName())) {
                    published.remove(next);
                }
            }

            // The store decides from the current time; when it refuses, the new one is not added,
            // yet the earlier duplicates stay removed.
            if (store.canPublish(notification, System.currentTimeMillis())) {
                NotificationSeverity severity = notification.getType();
                LogThreshold level =
                    severity == NotificationSeverity.ERROR ? LogThreshold.ERROR
                    : severity == NotificationSeverity.WARNING ? LogThreshold.WARN
                    : LogThreshold.INFO;
                StyledTextBuilder y = new StyledTextBuilder();
                notification.fillText(y);
                level.log(LOG, "Published: " + notification + ":\n" + y.getText());

                published.add(notification);
            }
        }

        // Fired after leaving the monitor; a null group makes every group refresh.
        refreshGroups(notification.getGroup());
    }

    @Override
    public void onActionTaken(@NotNull Notification notification, int snoozeDays) {
        synchronized (this) {
            // A positive count snoozes until now plus that many days, e.g. 2 gives now +
            // 172,800,000 ms; a negative count passes 0; zero leaves the store untouched.
            if (snoozeDays != 0) {
                final long until = snoozeDays > 0 ? System.currentTimeMillis() + snoozeDays * 86400000L : 0L;
                store.snooze(notification, until);
            }

            // Groups are refreshed only when the notification was still published.
            if (!published.remove(notification)) {
                return;
            }
        }
        refreshGroups(notification.getGroup());
    }

    @Override
    @NotNull
    public NotificationPolicy getManager() {
        return this;
    }

    @Override
    public void show(@NotNull Notification notification) {
        synchronized(this) {
            store.markRead(notification);
        }
        refreshGroups(notification.getGroup());
    }

    @Override
    public boolean shouldShow(@NotNull Notification notification) {
        synchronized(this) {
            // Returns the store's read flag; the panel sorts notifications for which this is true
            // after the others.
            return store.isRead(notification);
        }
    }

    @Override
    public void hide(@NotNull Notification notification) {
        synchronized(this) {
            seenKeys.add(notification.getId());
        }
    }

    @Override
    public @NotNull NotificationGroup findGroup(@NotNull String uniqueId) {
        // Creates and registers a new group on every call, even for an id passed before.
        final NotificationGroup result = new NotificationGroup(uniqueId, this);
        groups.add(result);
        return result;
    }

    /**
     * Returns a fresh list, so callers can keep it after the lock is released.
     */
    @NotNull List listFor(@NotNull NotificationGroup group) {
        synchronized(this) {
            return filterFor(group);
        }
    }

    void removeGroup(@NotNull NotificationGroup group) {
        synchronized(this) {
            groups.remove(group);
            published.removeIf((Predicate<Notification>) n -> n.getGroup() == group);
        }
    }

    /**
     * Mode must be sync.
     */
    @NotNull
    private List filterFor(@Nullable NotificationGroup group) {
        List result = new ArrayList();
        for (final Iterator i = published.iterator(); i.hasNext();) {
            Notification ip = (Notification) i.next();
            final NotificationGroup g = ip.getGroup();
            // A notification without a group matches every group, and a null group matches every
            // notification.
            if (g == group || g == null || group == null) {
                result.add(ip);
            }
        }
        return result;
    }

    private void refreshGroups(@Nullable NotificationGroup filter) {
        if (filter != null) {
            filter.fireNotificationsChanged();
            return;
        }
        final List copy;
        synchronized(this) {
            // Snapshot taken under the lock, so listeners run without holding it and later changes
            // to groups do not disturb the loop.
            copy = new ArrayList(groups);
        }
        for (final Iterator i = copy.iterator(); i.hasNext();) {
            ((NotificationGroup) i.next()).fireNotificationsChanged();
        }
    }
}
