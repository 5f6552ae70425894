/*
 * Contract for a tree element that reports a non-null name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface NamedNode {
    @NotNull
    String getName();
}
