/*
 * Groups key-to-action bindings for one owner and pushes them to a toolbar handler. The registry
 * and toolbar come from the EditorContextSource at construction. register adds this context to the
 * registry, which calls refreshActions at once, and unregister takes it out. bind records a key
 * and action against the owner, and refreshActions passes each bound action to the toolbar's
 * handle method.
 */
package nortania;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class EditorContext {
    protected final ActionResolver owner;
    private final ActionRegistryImpl bindings;
    private final ResultHandler toolbar;
    private final ContextRegistry registry;

    public EditorContext(@NotNull ActionResolver owner, @NotNull EditorContextSource source) {
        if (owner == null) {
            fail(0);
        }

        if (source == null) {
            fail(1);
        }

        // Each context gets its own new binding registry.
        this.bindings = new ActionRegistryImpl();
        this.owner = owner;
        this.registry = source.getRegistry();
        this.toolbar = source.getToolbar();
    }

    /**
     * Returns the same object as getBindingsMap, typed as ActionRegistry2 and checked for null.
     */
    @NotNull
    public final ActionRegistry2 getBindings() {
        ActionRegistryImpl bindings = this.bindings;
        if (bindings == null) {
            fail(2);
        }

        return bindings;
    }

    public ActionRegistryImpl getBindingsMap() {
        return this.bindings;
    }

    public ActionResolver getOwner() {
        return this.owner;
    }

    /**
     * The registry calls refreshActions as part of registering; registering twice trips the
     * registry's assertion.
     */
    public final void register() {
        this.registry.register(this);
    }

    public final void unregister() {
        this.registry.unregister(this);
    }

    public void bind(@NotNull ResourceKey key, @NotNull Action action) {
        if (key == null) {
            fail(3);
        }

        if (action == null) {
            fail(4);
        }

        this.bindings.register(key, action, this.owner);
    }

    /**
     * Visits the bound actions in the order the binding registry returns them.
     */
    public void refreshActions() {
        for (Action action: (Collection<Action>) this.bindings.getAllActions()) {
            this.toolbar.handle(action);
        }

    }

    /**
     * Code 2 is the null-return case and throws IllegalStateException. Codes 1 and 4 name argument
     * 1, and all other codes name argument 0.
     */
    private static void fail(int code) {
        String format;
        int argCount;
        switch(code) {
            case 2:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        switch(code) {
            case 2:
                argCount = 0;
                break;
            default:
                argCount = 1;
        }

        Object[] args = new Object[argCount];
        switch(code) {
            case 1:
            case 4:
                args[0] = "1";
                break;
            case 2:
                break;
            default:
                args[0] = "0";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch(code) {
            case 2:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
