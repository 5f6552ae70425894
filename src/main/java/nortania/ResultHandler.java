/*
 * Callback that receives a single action.
 */
package nortania;

public interface ResultHandler {
    void handle(Action action);
}
