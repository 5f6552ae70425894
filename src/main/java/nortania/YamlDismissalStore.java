/*
 * Persists read and snoozed notification ids in notifications.yml through ConfigFile's store. Read
 * ids form the readNotifications list. Snoozed ids form the dontPublishNotifications list, and
 * each one's deadline is kept under its own long key "dontPublishUntil-" plus the id. The
 * constructor loads both into memory, and later calls query the in-memory copies and write changes
 * back.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Saves notification preferences into a YAML file.
 */
public final class YamlDismissalStore extends ConfigFile implements DismissalStore {
    /**
     * Set of all the read notification IDs.
     */
    private final Set readIds = new LinkedHashSet();

    /**
     * Map of all the snoozed notification IDs and their snooze time.
     */
    private final Map snoozedUntil = new LinkedHashMap();

    private YamlDismissalStore(@NotNull Path dataDir, @NotNull ChangeListener changeListener, @NotNull Set snapshotFilter) {
        super(dataDir, changeListener, snapshotFilter);
        // readNotificationsSetting gets its value from its field initializer once super returns,
        // so it is ready here. snoozeSetting must be assigned before readSnoozed uses it.
        readReadIds();
        snoozeSetting = store.getOrCreateChildList("dontPublishNotifications");
        readSnoozed();
    }

    @NotNull
    public static YamlDismissalStore create(@NotNull Path dataDir, @NotNull ChangeListener changeListener, @NotNull Set snapshotFilter) {
        // The file path, not the directory, is what reaches the constructor parameter named
        // dataDir.
        return new YamlDismissalStore(dataDir.resolve("notifications.yml"), changeListener, snapshotFilter);
    }

    private final PropertyTree readNotificationsSetting = store.getOrCreateChildList("readNotifications");
    private final PropertyTree snoozeSetting;

    private void readSnoozed() {
        snoozeSetting.forEachNode(eh -> {
            String key = eh.getString("", null);
            // A missing deadline key reads as 0, which canPublish treats as a snooze with no end.
            long until = store.getLong("dontPublishUntil-" + key, 0L);
            snoozedUntil.put(key, until);
        });
    }

    private void readReadIds(){
        readNotificationsSetting.forEachNode(eh -> {
            final String key = eh.getString("", null);
            readIds.add(key);
        });
    }

    @Override
    public void snooze(@NotNull Notification notification, long timestamp) {
        snoozedUntil.put(notification.getId(), timestamp);
        // Each map entry becomes one list element, and its non-null deadline is written under the
        // id's own key.
        snoozeSetting.writeParts(snoozedUntil.entrySet(), (ex, eh) -> {
            Map.Entry e = (Map.Entry) ex;
            String key = (String) e.getKey();
            eh.setString("", key);
            Long ts = (Long) e.getValue();
            if (ts != null) {
                store.setLong("dontPublishUntil-" + key, ts);
            }
        });
    }

    @Override
    public boolean canPublish(@NotNull Notification notification, long timestamp) {
        String id = notification.getId();
        Long snoozeUntil = (Long) snoozedUntil.get(id);
        if (snoozeUntil == null) {
            return true;
        }
        long until = snoozeUntil;
        // A deadline of 0 blocks the id forever. Otherwise the block lifts once timestamp reaches
        // the deadline: with a deadline of 1000 and a timestamp of 1000, the id is dropped and
        // true is returned. That removal changes only the in-memory map.
        if (until != 0 && timestamp >= until) {
            snoozedUntil.remove(id);
            return true;
        }
        return false;
    }

    @Override
    public void markRead(@NotNull Notification notification) {
        // Adding an id that is already present changes nothing, and the LinkedHashSet writes ids
        // in the order they were first marked.
        readIds.add(notification.getId());
        readNotificationsSetting.writeParts(readIds,
                (nd, eh) -> {
                    String value = (String) nd;
                    eh.setString("", value);
                });
    }

    @Override
    public boolean isRead(@NotNull Notification notification) {
        return readIds.contains(notification.getId());
    }
}
