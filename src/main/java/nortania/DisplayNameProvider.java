/*
 * Maps a ResourceKey to a non-null name meant for display.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface DisplayNameProvider {
    @NotNull
    String getDisplayName(@NotNull ResourceKey key);
}
