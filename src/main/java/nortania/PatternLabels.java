/*
 * Supplies the fixed captions for the include and exclude pattern lists.
 */
package nortania;

public final class PatternLabels {
  public static String includeLabel() {
    return "Include Patterns";
  }

  public static String excludeLabel() {
    return "Exclude Patterns";
  }
}
