package nortania;

import org.jetbrains.annotations.NotNull;

/** View on one side of the diff source containing the text and its version. */
public interface DiffSide2 {
    @NotNull TextLines getText();
    /**
     * @return The version of the text.
     */
    long getVersion();
}
