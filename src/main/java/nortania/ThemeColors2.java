/*
 * Holds the colours a table view paints with, starting from display system colours and a fixed
 * light grey, and lets a ColorProvider2 theme replace each one by key.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public class ThemeColors2 {
    protected Color foreground;
    protected Color foregroundLight;
    protected Color selectionForeground;
    protected Color unfocusedSelectionForeground;
    protected Color background;
    protected Color backgroundLight;
    protected Color selectionBackground;
    protected Color altSelectionBackground;

    public ThemeColors2(@NotNull Display display) {
        this.foreground = display.getSystemColor(24);
        this.foregroundLight = display.getSystemColor(16);
        this.selectionForeground = this.foreground;
        this.unfocusedSelectionForeground = this.foreground;
        this.background = display.getSystemColor(25);
        // RGB 248, 248, 248 is the light background used when no theme supplies one.
        this.backgroundLight = new Color(248, 248, 248);
        // The true and false variants give the two selection backgrounds; the key for the false
        // variant also themes the alternative one.
        this.selectionBackground = Metrics.computeSelectionColor(display, true);
        this.altSelectionBackground = Metrics.computeSelectionColor(display, false);
    }

    public void applyTheme(@NotNull ColorProvider2 provider) {
        this.foreground = (Color) Values.orDefault(provider.getColor("table.foreground"), this.foreground);
        this.foregroundLight = (Color) Values.orDefault(provider.getColor("table.auxiliary.foregroundLight"), this.foregroundLight);
        // Both selection foregrounds fall back to the foreground just assigned above, not to their
        // own previous value, so these lines must stay after the foreground line.
        this.selectionForeground = (Color) Values.orDefault(provider.getColor("selection.foreground"), this.foreground);
        this.unfocusedSelectionForeground = (Color) Values.orDefault(provider.getColor("selection.foreground.unfocused"), this.foreground);
        this.background = (Color) Values.orDefault(provider.getColor("table.background"), this.background);
        this.backgroundLight = (Color) Values.orDefault(provider.getColor("table.auxiliary.backgroundLight"), this.backgroundLight);
        this.selectionBackground = (Color) Values.orDefault(provider.getColor("selection.background"), this.selectionBackground);
        this.altSelectionBackground = (Color) Values.orDefault(provider.getColor(Metrics.selectionBackgroundKey(false)), this.altSelectionBackground);
    }
}
