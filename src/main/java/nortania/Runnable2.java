/*
 * Task interface with a single run method that takes no arguments.
 */
package nortania;

public interface Runnable2 {
    void run();
}
