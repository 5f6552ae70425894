package nortania;

import org.jetbrains.annotations.NotNull;

public interface EdtScheduler {
    /**
     * Defers execution of the given instance by scheduling it in EDT.
     */
    void schedule( @NotNull EdtRunnable runnable );
}
