/*
 * Search callbacks: findMatch checks one line, onMatch reports a hit, post defers work, and finish
 * ends the search.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MatchListener {
    void onMatch(long offset, @NotNull TextRange2 range, boolean wrapped);

    @Nullable TextRange2 findMatch(int startIndex, String text);

    void post(Runnable action);
    void finish();
}
