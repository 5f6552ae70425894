/*
 * Looks up actions by ResourceKey: getAction may return null, requireAction may not, and
 * getActionIds lists the known keys.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionRegistry2 {
    @Nullable
    Action getAction(@NotNull ResourceKey key);

    @NotNull
    Action requireAction(@NotNull ResourceKey key);

    @NotNull
    Set getActionIds();
}
