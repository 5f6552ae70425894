/*
 * Callback interface whose single method runs an action.
 */
package nortania;

public interface DockAction {
    void run();
}
