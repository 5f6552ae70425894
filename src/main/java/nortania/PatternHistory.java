/*
 * Keeps recently used patterns, newest first, without duplicates; the list is not bounded.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PatternHistory {
    final List recent = new ArrayList();

    public void addRecent(@NotNull String pattern) {
        // Removing first moves an existing entry to the front; for example, [b, a] plus a gives
        // [a, b].
        recent.remove(pattern);
        recent.add(0, pattern);
    }
}
