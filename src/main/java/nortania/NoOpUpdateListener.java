/*
 * Listener that ignores every update event; each callback only rejects a null argument by throwing
 * IllegalArgumentException, and onComplete does nothing.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class NoOpUpdateListener implements UpdateListener {
    @Override
    public void onVersion(@NotNull UpdateRecord update) {
        if (update == null) {
            throwNullError(0);
        }

    }

    @Override
    public void onInfo(@NotNull ReleaseInfo info) {
        if (info == null) {
            throwNullError(1);
        }

    }

    @Override
    public void onMajor(@NotNull ReleaseRecord major) {
        if (major == null) {
            throwNullError(2);
        }

    }

    @Override
    public void onError(@NotNull String message, @NotNull IOException exception) {
        // The message is checked before the exception, and throwNullError always throws, so when
        // both are null only the message is reported.
        if (message == null) {
            throwNullError(3);
        }

        if (exception == null) {
            throwNullError(4);
        }

    }

    @Override
    public void onComplete() {
    }

    /**
     * Builds the null-argument message; the index picks the reported argument position, so index 4
     * (the exception in onError) reports argument 1 and every other index reports argument 0.
     */
    private static void throwNullError(int argIndex) {
        Object[] args = new Object[1];
        switch (argIndex) {
            case 4:
                args[0] = "1";
                break;
            default:
                args[0] = "0";
        }

        String fmt = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(fmt);
    }
}
