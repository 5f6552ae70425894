package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Runnable that runs in EDT.
 * Use with {@link EdtScheduler}.
 */
public interface EdtRunnable {
    void runInEdt( @NotNull ShellProvider shellProvider );
}
