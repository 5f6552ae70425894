/*
 * Wraps one action key as an entry node, so an entry visitor receives it through visitAction, and
 * toString shows the bare key.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ActionEntry implements EntryNode {
    private final ResourceKey action;

    public ActionEntry(@NotNull ResourceKey action) {
        this.action = action;
    }

    @Override
    public void accept(EntryVisitor target) {
        target.visitAction(action);
    }

    @Override
    public String toString() {
        return action.toString();
    }
}
