/*
 * Declares one operation that turns an action and a new resource key into a non-null action.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ActionResolver {
    @NotNull Action resolve(@NotNull Action action, @NotNull ResourceKey newKey);
}
