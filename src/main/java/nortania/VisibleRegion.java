/*
 * Holds a visible area's top, bottom and line height, readable within the package, plus a private
 * bounds rectangle.
 */
package nortania;

import org.eclipse.swt.graphics.Rectangle;

public class VisibleRegion {

    final int top;
    final int bottom;
    final int lineHeight;
    private final Rectangle bounds;

    public VisibleRegion(int top, int bottom, int lineHeight, Rectangle bounds) {
        this.top = top;
        this.bottom = bottom;
        this.lineHeight = lineHeight;
        this.bounds = bounds;
    }
}
