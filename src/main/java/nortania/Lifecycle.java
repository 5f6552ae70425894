/*
 * Declares a paired contract for starting and stopping a component.
 */
package nortania;

public interface Lifecycle {
    void start();

    void stop();
}
