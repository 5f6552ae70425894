package nortania;

import org.jetbrains.annotations.NotNull;

/** Callback for handling exceptions raised while preparing comparisons. */
public interface ExceptionHandler {
    static ExceptionHandler RETHROWER = (j) -> { throw j; };

    /**
     * Handles an exception.
     *
     * @param exception the exception to handle.
     */
    void handle(@NotNull NamedException exception);
}
