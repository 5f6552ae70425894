/*
 * Creates a non-null item builder for an action key and its label.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ItemFactory {

    @NotNull ItemBuilder create(@NotNull ResourceKey action, @NotNull String label);
}
