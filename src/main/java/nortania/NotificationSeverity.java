package nortania;

/**
 * A severity that a notification can have.
 */
public enum NotificationSeverity {
    /**
     * An error.
     */
    ERROR,

    /**
     * A non-fatal warning.
     */
    WARNING,

    /**
     * An informational message.
     */
    INFO
}
