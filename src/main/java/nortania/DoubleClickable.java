/*
 * Single double-click callback that returns a boolean result.
 */
package nortania;

public interface DoubleClickable {
    boolean doubleClick();
}
