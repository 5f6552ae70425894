/*
 * Static source of label and hint text for the merge layouts. Each method that takes three names
 * the middle file "base" when it is true and "merge" when it is false.
 */
package nortania;

public final class MergeLabels {
  /**
   * allTitle and allSummary both return the same fixed text.
   */
  public static String allTitle() {
    return "All";
  }

  public static String allSummary() {
    return "All";
  }

  /**
   * The same flag rule holds in every method below, so passing one value keeps all labels
   * consistent.
   */
  public static String layoutHint(boolean three) {
    return three
        ? "Show the left, base and right file."
        : "Show the left, merge and right file.";
  }

  public static String aboveBaseLabel(boolean three) {
    return three
        ? "Left and Right Above Base"
        : "Left and Right Above Merge";
  }

  public static String belowLabel(boolean three) {
    return three ? "Base Below" : "Merge Below";
  }

  public static String aboveDescription(boolean three) {
    return three
        ? "Show the left and right files above the base file."
        : "Show the left and right files above the merge file.";
  }

  public static String leftBaseLabel(boolean three) {
    return three ? "Left and Base" : "Left and Merge";
  }

  /**
   * The "+" forms are shorter labels for the same pane pairs as the "and" forms.
   */
  public static String leftPlusBaseLabel(boolean three) {
    return three ? "Left + Base" : "Left + Merge";
  }

  public static String leftBaseHint(boolean three) {
    return three ? "Show the left and base file." : "Show the left and merge file.";
  }

  public static String baseRightLabel(boolean three) {
    return three ? "Base and Right" : "Merge and Right";
  }

  public static String basePlusRightLabel(boolean three) {
    return three ? "Base + Right" : "Merge + Right";
  }

  public static String baseRightHint(boolean three) {
    return three ? "Show the base and right file." : "Show the merge and right file.";
  }
}
