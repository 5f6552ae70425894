/*
 * Wraps an action key as a menu item that passes the key to the visitor's visitAction; its text
 * form puts "action " before the key.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ActionItem3 implements MenuItem2 {
    private final ResourceKey action;

    public ActionItem3(@NotNull ResourceKey action) {
        this.action = action;
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        visitor.visitAction(action);
    }

    @Override
    public String toString() {
        return "action " + action.toString();
    }
}
