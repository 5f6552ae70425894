/*
 * A menu item that ignores every visitor and prints as "placeholder"; MenuItem2 holds one shared
 * instance of it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class PlaceholderItem implements MenuItem2 {

    @Override
    public void accept(@NotNull MenuVisitor handler) {
        // silently ignore
    }

    @Override
    public String toString() {
        return "placeholder";
    }
}
