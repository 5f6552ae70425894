/*
 * Supplies fixed status captions. The stop label and the stop action label return identical text
 * but are separate methods, so either can change without affecting the other.
 */
package nortania;

public final class StatusLabels {
  public static String readyLabel() {
    return "Ready";
  }

  public static String stopLabel() {
    return "Stop";
  }

  public static String stopActionLabel() {
    return "Stop";
  }

  public static String stopTooltip() {
    return "Stop current process.";
  }
}
