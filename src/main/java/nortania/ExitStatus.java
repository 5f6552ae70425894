/*
 * Named constants for exit states, each with a fixed integer code: 0 for OK, 1 while a command
 * runs, 2 when there are unsaved changes. The constructor is private, so these three are the only
 * instances.
 */
package nortania;

public final class ExitStatus extends NamedConstant {

    public static final ExitStatus OK = new ExitStatus("ok", 0);
    public static final ExitStatus RUNNING_COMMAND = new ExitStatus("runningCommand", 1);
    public static final ExitStatus UNSAVED_CHANGES = new ExitStatus("unsavedChanges", 2);

    private final int code;

    private ExitStatus(String name, int code) {
        super(name);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
