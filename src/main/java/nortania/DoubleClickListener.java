/*
 * Callback for a double click on an element at x, y.
 */
package nortania;

public interface DoubleClickListener {
    void notifyDoubleClick(Object element, int x, int y);
}
