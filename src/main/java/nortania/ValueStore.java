/*
 * Reads a shortcut for each key, which may be null, and writes a map of values.
 */
package nortania;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ValueStore {
    @Nullable
    Shortcut getValue(@NotNull ResourceKey key);

    void setValues(@NotNull Map values);
}
