/*
 * Holds six SWT colors as public final fields, set once in the constructor and read directly by
 * callers.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * A color scheme of six colors.
 *
 */
public final class ColorScheme {
    public final Color background;
    public final Color foreground;
    public final Color border;
    public final Color highlight;
    public final Color shadow;
    public final Color text;

    /**
     * Stores the given colors as they are; the scheme neither creates nor disposes them.
     */
    public ColorScheme(@NotNull final Color background, @NotNull final Color foreground, @NotNull final Color border, @NotNull final Color highlight, @NotNull final Color shadow, @NotNull final Color text) {
        super();
        this.background = background;
        this.foreground = foreground;
        this.border = border;
        this.highlight = highlight;
        this.shadow = shadow;
        this.text = text;
    }


}
