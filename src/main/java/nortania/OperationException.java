/*
 * A checked exception that holds its message plus the object the failure came from, an optional
 * action name, a hint and style settings. ErrorReporter reads these to choose which widget to
 * reveal and to fill its warning dialog.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OperationException
extends Exception {
    private final Object source;
    @Nullable
    private final String actionName;
    private final String hint;
    private final StyleSettings options;

    /**
     * Only this constructor leaves the hint and style settings null.
     */
    public OperationException(EditorBase source, @Nullable String actionName, String message) {
        super(message);
        this.source = source;
        this.actionName = actionName;
        this.hint = null;
        this.options = null;
    }

    public OperationException(@NotNull EditorBase source, @Nullable String actionName, @NotNull String title, @NotNull String hint) {
        this(source, actionName, title, hint, null);
    }

    /**
     * The cast to Object sends the call to the private constructor rather than back into this one.
     */
    public OperationException(@NotNull EditorBase source, @Nullable String actionName, @NotNull String title, @NotNull String hint, @Nullable StyleSettings options) {
        this((Object)source, actionName, title, hint, options);
    }

    /**
     * The title becomes the exception message, which ErrorReporter uses as the dialog text.
     */
    private OperationException(@Nullable Object source, @Nullable String actionName, @Nullable String title, @Nullable String hint, @Nullable StyleSettings options) {
        super(title);
        this.source = source;
        this.actionName = actionName;
        this.hint = hint;
        this.options = options;
    }

    /**
     * Typed as Object, but every public constructor stores an EditorBase here.
     */
    @Nullable
    public Object getSource() {
        return this.source;
    }

    @Nullable
    public String getHint() {
        return this.hint;
    }

    @Nullable
    public StyleSettings getOptions() {
        return this.options;
    }

    @Nullable
    public String getActionName() {
        return this.actionName;
    }
}
