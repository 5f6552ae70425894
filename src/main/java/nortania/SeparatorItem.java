/*
 * A menu item that reports itself to a visitor through visitSeparator and prints as "separator".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class SeparatorItem implements MenuItem2 {
    public SeparatorItem() {
    }

    @Override
    public void accept(@NotNull MenuVisitor handler) {
        handler.visitSeparator();
    }

    @Override
    public String toString() {
        return "separator";
    }
}
