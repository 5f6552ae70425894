package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encodes a boolean value with the additional <i>Indeterminate</i> and <i>Undefined</i> states.
 */
public final class TriState {
    /**
     * Value that indicates that state is not defined; returned for a {@code null} value.
     */
    public static final TriState UNDEFINED = new TriState();
    /**
     * State is <i>Indeterminate</i>.
     */
    public static final TriState INDETERMINATE = new TriState();
    /**
     * State is <i>False</i>.
     */
    public static final TriState FALSE = new TriState();
    /**
     * State is <i>True</i>.
     */
    public static final TriState TRUE = new TriState();

    @NotNull
    public static TriState valueOf(@Nullable Boolean value) {
        if (value == null) {
            return UNDEFINED;
        }

        TriState result = value ? TRUE : FALSE;
        return result;
    }

    private TriState() {
    }

    public boolean isUndefined() {
        return this == UNDEFINED;
    }

    public boolean isIndeterminate() {
        return this == INDETERMINATE;
    }

    public boolean isTrue() {
        return this == TRUE;
    }
}
