package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Provides a {@link Color} dynamically for a {@link Control}.
 */
public interface ColorProvider4 {
    /**
     * Returns a color for the given {@link Control}.
     *
     * @param control control to get the {@link Color} for.
     *
     * @return color.
     */
    Color getColor(@NotNull Control control);
}
