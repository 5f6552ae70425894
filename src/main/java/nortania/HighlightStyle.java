/*
 * Immutable styling for one span from start to end, with background and foreground colours and a
 * bold flag, all read directly from public fields.
 */
package nortania;

import org.eclipse.swt.graphics.Color;

public final class HighlightStyle {
    public final int start;
    public final int end;
    public final Color background;
    public final Color foreground;
    public final boolean bold;

    public HighlightStyle(int start, int end, Color background, Color foreground, boolean isBold) {
        this.start = start;
        this.end = end;
        this.background = background;
        this.foreground = foreground;
        this.bold = isBold;
    }
}
