/*
 * Window event callbacks with empty defaults, so implementers override only the ones they need.
 */
package nortania;

public interface WindowListener {
  default void onOpened() {
  }

  default void onClosed() {
  }

  default void onActivated() {
  }
}
