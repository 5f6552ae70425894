/*
 * Receives a boolean selected state, which FocusGroup sets as focus moves between entries.
 */
package nortania;

public interface Selectable {
    void setSelected(boolean selected);
}
