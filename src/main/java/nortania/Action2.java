/*
 * Declares a callback with one method that takes no arguments and returns nothing.
 */
package nortania;

public interface Action2 {
  void run();
}
