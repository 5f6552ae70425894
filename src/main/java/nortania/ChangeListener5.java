/*
 * Callback that receives a ChangeEvent each time an observed object changes.
 */
package nortania;

public interface ChangeListener5 {
    void onChange(ChangeEvent event);
}
