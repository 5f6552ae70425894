/*
 * Links two Linkable objects in two steps. Construction calls attach on the second object with the
 * first, and link later calls attach on the first object with the second.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class LinkedPair {
    private final Linkable first, second;

    public LinkedPair(@NotNull final Linkable first, @NotNull final Linkable second) {
        this.first = first;
        this.second = second;
        second.attach(first);
    }

    @NotNull
    public Linkable getSecond() {
        return second;
    }

    public void link() {
        first.attach(second);
    }
}
