/*
 * Row data for one action: its id, its ActionInfo node, and its current shortcut.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ActionEntry2 {
    final ActionInfo node;
    final ResourceKey actionId;
    @Nullable
    private Shortcut value;

    ActionEntry2(@NotNull ResourceKey actionId, ActionInfo node, @Nullable Shortcut value) {
        this.actionId = actionId;
        this.node = node;
        this.value = value;
    }

    @NotNull
    final ResourceKey getActionId() {
        return this.actionId;
    }

    @Nullable
    final Shortcut getValue() {
        return this.value;
    }

    private void setValue(@Nullable Shortcut value) {
        this.value = value;
    }
}
