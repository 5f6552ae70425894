package nortania;

import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encapsulates a color reference that is resolved to a {@link Color} for a given {@link Control}.
 */
public final class ColorRef {
    // Color, Integer (system color id), ColorProvider4 or String (theme color name)
    private final Object value;

    /**
     * Resolves a {@link ColorRef} for a particular {@link Control}.
     *
     * @param colorRef color reference or {@code null}.
     * @param control  control.
     *
     * @return resolved color or {@code null} if {@code colorRef} is {@code null}.
     */
    @Nullable
    @Contract("!null, _ -> !null")
    public static Color resolve(@Nullable ColorRef colorRef, @NotNull Control control) {
        if (colorRef == null) {
            return null;
        }

        if (colorRef.value instanceof Color color) {
            return color;
        }
        if (colorRef.value instanceof Integer color) {
            return control.getDisplay().getSystemColor(color);
        }
        if (colorRef.value instanceof ColorProvider4 provider) {
            return provider.getColor(control);
        }
        if (colorRef.value instanceof String color) {
            return ThemeSupport.getThemeColor(color, control);
        }

        throw new BugException();
    }

    public ColorRef(@NotNull String id) {
        value = id;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ColorRef colorRef = (ColorRef)o;
        return Objects.equals(value, colorRef.value);
    }
}
