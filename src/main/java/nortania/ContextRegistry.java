/*
 * Keeps the set of registered EditorContext objects so their actions can be refreshed together.
 * Registering refreshes the new context at once, and refreshAll walks every registered context.
 */
package nortania;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ContextRegistry {
    /**
     * Hash set of contexts; register and unregister assert that each context is present at most
     * once.
     */
    private final Set contexts;

    public ContextRegistry() {
        this.contexts = new HashSet();
    }

    public void register(@NotNull EditorContext context) {
        if (context == null) {
            fail(0);
        }

        // Registering the same context twice trips this assertion instead of being ignored.
        Check.assertTrue(!this.contexts.contains(context));
        this.contexts.add(context);
        context.refreshActions();
    }

    public void unregister(@NotNull EditorContext context) {
        if (context == null) {
            fail(1);
        }

        Check.assertTrue(this.contexts.contains(context));
        this.contexts.remove(context);
    }

    public void refreshAll() {
        for (EditorContext context: (Set<EditorContext>) this.contexts) {
            context.refreshActions();
        }

    }

    private static void fail(int code) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
