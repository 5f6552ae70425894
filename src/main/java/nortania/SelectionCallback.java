/*
 * Receives an item when it is selected and again when it is deselected.
 */
package nortania;

public interface SelectionCallback {
	void onSelect(Object item);
	void onDeselect(Object item);
}
