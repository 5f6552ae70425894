/*
 * Holds one column's visibility and its widths for zoom 1 and zoom 2, filling a missing width at
 * one zoom by halving or doubling the width stored for the other.
 */
package nortania;

public final class ColumnEntry {
    final boolean defaultVisible;
    boolean visible;

    /**
     * Column widths for zoom 1 and zoom 2; a value of zero or less means not set.
     */
    int width;
    int width2x;

    ColumnEntry(boolean defaultVisible, boolean visible, int width, int width2x) {
        this.defaultVisible = defaultVisible;
        this.visible = visible;
        this.width = width;
        this.width2x = width2x;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getWidth(int zoom) {
        Check.assertTrue(zoom == 1 || zoom == 2);
        if (zoom == 1) {
            // Example: width 0 and width2x 180 give 90; if neither width is set, the non-positive
            // width is returned as it is.
            return (width <= 0 && width2x > 0) ? width2x / 2 : width;
        }
        return (width2x <= 0 && width > 0) ? width * 2 : width2x;
    }

    public void setWidth(int width, int zoom) {
        Check.assertTrue(width >= 0);
        Check.assertTrue(zoom == 1 || zoom == 2);
        if (zoom == 1) {
            this.width = width;
        }
        else {
            this.width2x = width;
        }
    }
}
