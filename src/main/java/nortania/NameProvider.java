/*
 * Adapts a named node to NameSource by returning its own name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class NameProvider implements NameSource<NamedNode> {
    @Override
    public @NotNull String getName(final NamedNode node) {
        return node.getName();
    }
}
