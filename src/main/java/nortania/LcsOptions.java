package nortania;

/**
 * Options of the LCS computation.
 */
public final class LcsOptions {
  private final boolean matchLabels;

  /**
   * @param matchLabels whether lines left out of the compact sequences (blank or brace-only lines) are matched by their labels
   */
  public LcsOptions(boolean matchLabels) {
    this.matchLabels = matchLabels;
  }

  public boolean isMatchLabels() {
    return matchLabels;
  }
}
