/*
 * Common type for menu items, each of which reports itself to the matching MenuVisitor method.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

interface MenuItem2 {

    /**
     * One shared item whose accept does nothing.
     */
    MenuItem2 placeholder = new PlaceholderItem();

    void accept(@NotNull MenuVisitor visitor);

}
