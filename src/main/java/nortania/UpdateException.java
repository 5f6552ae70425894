package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateException extends IOException implements Describable {
    /**
     * A detailed message of why this failed.
     */
    private final String details;

    /**
     * A short key for the failure, included in describe().
     */
    private final String summary;

    /**
     * If true the failure is reported as information rather than as a failure.
     */
    private final boolean retryable;

    private final boolean silent;

    public UpdateException(@NotNull String message, @NotNull String summary, @NotNull String details, @Nullable Throwable cause, boolean retryable, boolean silent) {
        super(message, cause);
        this.details = details;
        this.summary = summary;
        this.retryable = retryable;
        this.silent = silent;
    }

    @Override
    public String describe() {
        return summary + "; build=" + AppContext.getBuildNumber();
    }

    public boolean getRetryable() {
        return retryable;
    }

    @NotNull
    public String getDetails() {
        return details;
    }

    @NotNull
    public String getLogMessage() {
        return summary;
    }

    public boolean getSilent() {
        return silent;
    }

    public String describeFully() {
        return getMessage() + " Details: " + details;
    }
}
