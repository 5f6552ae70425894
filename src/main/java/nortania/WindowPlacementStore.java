package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Stores window placements by key in a settings list.
 */
public final class WindowPlacementStore implements WindowPlacementProvider {

    /*---- Members --------------------------------------------------*/

    private final Map<String, WindowPlacement> states;
    private final PropertyTree storage;

    /*---- Special initializers -------------------------------------*/

    /**
     * Constructs and reads from settings.
     *
     * @param prefix the group to read
     * @param config the settings object to read from
     */
    public static WindowPlacementProvider fromSettings(String prefix, PropertyNode config) {
        return (WindowPlacementProvider) Check.requireNonNull(config.runInWriteTransaction(() -> {
            // Migrate entries from the old key list format
            PropertyTree storage = config.getOrCreateChildList(prefix);
            PropertyTree converted = config.findChildList(prefix + ".keys");
            if (storage.isEmpty() && converted != null) {
                converted.forEachNode(entry -> {
                    // Read the key
                    String key = entry.getString("", null);
                    if (key == null) {
                        return;
                    }
                    String oldName = prefix + ".value." + key;
                    PropertyNode oldStorage = config.findChild(oldName);
                    if (oldStorage == null) {
                        return;
                    }

                    // Write to new location
                    config.remove(oldName);
                    PropertyNode newStorage = storage.getRoot();
                    newStorage.setString("key", key);
                    StoredWindowPlacement state = new StoredWindowPlacement(newStorage);
                    state.readSettings(oldStorage);
                    state.saveSettings();
                });

                // Remove the old key list
                config.remove(prefix + ".keys");
            }

            return new WindowPlacementStore(storage);
        }));
    }

    /*---- Constructors ---------------------------------------------*/

    /**
     * Creates a store backed by the given list.
     *
     * @param list the tree containing window properties
     */
    private WindowPlacementStore(@NotNull PropertyTree list) {
        states = new HashMap<>();
        storage = list;
    }

    /*---- WindowPlacementProvider implementation --------------------------------------------------*/

    @Override
    public @NotNull WindowPlacement getWindowState(@NotNull String key) {
        WindowPlacement restored = getOrCreate(key, 0, 0);
        return restored;
    }

    /**
     * Retrieves the window placement for the given key; a new placement gets the given width and a height following
     * the golden ratio.
     *
     * @param key    the key of the window
     * @param scaleQ the default width
     * @return the window placement for the given key
     */
    @Override
    public @NotNull WindowPlacement getScaledWindowState(@NotNull String key, int scaleQ) {
        WindowPlacement state = getOrCreate(key, scaleQ, scaleQ * 1000 / 1618);
        return state;
    }

    /*---- Operations --------------------------------------------------*/

    /**
     * Returns the cached or stored placement for the given key, or creates a new one.
     *
     * @param key          the key of the window
     * @param scalingDpi   the initial width of a new placement; used only if both values are positive
     * @param tacticalSize the initial height of a new placement; used only if both values are positive
     * @return the window placement for the given key
     */
    public @NotNull WindowPlacement getOrCreate(@NotNull String key, int scalingDpi, int tacticalSize) {
        return (WindowPlacement) Check.requireNonNull(storage.runInWriteTransaction(() -> {
            // If present, read
            WindowPlacement restored = states.get(key);
            if (restored != null) {
                return restored;
            }
            PropertyNode existing = storage.findNode("key", key);
            if (existing == null) {
                PropertyNode stored = storage.getRoot();
                stored.setString("key", key);
                StoredWindowPlacement placement = new StoredWindowPlacement(stored);
                if (scalingDpi > 0 && tacticalSize > 0) {
                    placement.setSize(scalingDpi, tacticalSize, 1);
                }
                restored = placement;
            } else {
                restored = StoredWindowPlacement.fromSettings(existing);
            }
            states.put(key, restored);
            return restored;
        }));
    }
}
