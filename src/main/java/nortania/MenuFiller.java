/*
 * Callback that adds a menu's entries through a MenuBuilder.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface MenuFiller {

    void fillMenu(final @NotNull MenuBuilder menuBuilder);

}
