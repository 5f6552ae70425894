/*
 * Callback with no arguments, for being told that something has changed.
 */
package nortania;

public interface ChangeListener2 {
    void notifyChanged();
}
