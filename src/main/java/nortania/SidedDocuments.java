/*
 * Gives access to the left and right documents' lines of a comparison.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface SidedDocuments {
    @NotNull
    TextLines getLeft();

    @NotNull
    TextLines getRight();
}
