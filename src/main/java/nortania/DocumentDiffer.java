package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A structure for diffing two text sides.
 */
public interface DocumentDiffer extends SidedDocuments {

    @NotNull 
    TextDiff createSequence(@NotNull DiffOptions options);
}
