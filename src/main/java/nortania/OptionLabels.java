/*
 * Returns fixed English captions for comparison options and tabs. Each method returns the same
 * literal on every call, so callers share one wording.
 */
package nortania;

public final class OptionLabels {

  public static String getIgnoreWhitespaceLabel() {
    return "Ignore Whitespace";
  }

  public static String getIgnoreCaseChangeLabel() {
    return "Ignore Case Change for Line Comparison";
  }

  public static String getIgnoreLineEndingsLabel() {
    return "Ignore Line-Ending Changes";
  }

  public static String getInnerLineComparisonLabel() {
    return "Inner-Line Comparison";
  }

  public static String getGeneralLabel() {
    return "General";
  }

  public static String getCompareLabel() {
    return "Compare";
  }

  public static String getTrimInnerLineLabel() {
    return "Trim equal start/end of Inner-Line changes";
  }

  public static String getFocusNextLabel() {
    return "Focus next change after accepting change (Take Left/Take Right)";
  }
}
