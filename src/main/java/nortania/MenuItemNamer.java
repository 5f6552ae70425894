/*
 * Maps a resource key to the non-null name shown for it in menus.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface MenuItemNamer {
  @NotNull
  String getMenuItemName(@NotNull ResourceKey key);
}
