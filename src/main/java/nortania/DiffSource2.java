package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Source of the texts compared by background compare tasks.
 * The interface offers the left/right sides, the language definition, and the
 * currently known differences.
 */
public interface DiffSource2 {
    /** The first side of the source material. */
    DiffSide2 getLeft();
    /** The second side of the source material. */
    DiffSide2 getRight();
    /**
     * @return Whether the source has been disposed.
     */
    boolean isDisposed();
    /**
     * @return The differences between the source sides.
     */
    List<? extends DiffRange2> getDifferences();
    /**
     * @return The language definition used by the sources.
     */
    @NotNull LanguageDefinition getEncoding();
}
