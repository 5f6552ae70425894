package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Search for are action with the provided identifier and if one can be found expose it in the construction object. */
public final class ItemAccessor {
    @NotNull
    private final MenuBuilder resolver;
    @NotNull
    private final ActionRegistry2 locator;

    public ItemAccessor(@NotNull final MenuBuilder resolver, @NotNull ActionRegistry2 locator) {
        this.resolver = resolver;
        this.locator = locator;
    }

    /** Look for an action and if found expose it to the outside. */
    public boolean process(@NotNull final ResourceKey navManager) {
        final Action action = locate(navManager);

        if (action != null && action.getVisible()) {
            resolver.addItem(action);
            return true;
        }

        return false;
    }

    /** Look for an action with the passed id and return it if present. */
    @Nullable
    public Action locate(@NotNull final ResourceKey key) {
        return locator.getAction(key);
    }

    /** Call to disburse artifacts introduced by the preceding item. */
    public void reset() {
        resolver.flagSeparatorPending();
    }
}
