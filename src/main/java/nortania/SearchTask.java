/*
 * Background search given a cancel token; it returns a Runnable for SearchToggle to run
 * afterwards, or null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchTask {

    @Nullable
    Runnable search(@NotNull CancelToken cancelToken);
}
