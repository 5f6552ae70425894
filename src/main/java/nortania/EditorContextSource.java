/*
 * Supplies the registry and toolbar handler that each EditorContext takes at construction.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface EditorContextSource {

    @NotNull
    ContextRegistry getRegistry();

    @NotNull ResultHandler getToolbar();

}
