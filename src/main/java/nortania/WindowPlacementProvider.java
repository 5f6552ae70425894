package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Provides window placements by key.
 */
public interface WindowPlacementProvider {

    /**
     * Retrieves the window placement for the given key.
     *
     * @param key the key of the window
     * @return the window placement for the given key
     */
    @NotNull WindowPlacement getWindowState(@NotNull String key);

    /**
     * Retrieves the window placement for the given key, with a default size for new placements.
     *
     * @param key    the key of the window
     * @param scaleQ the default width
     * @return the window placement for the given key
     */
    @NotNull WindowPlacement getScaledWindowState(@NotNull String key, int scaleQ);
}
