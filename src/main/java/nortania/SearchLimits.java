package nortania;

/**
 * Limits of the diff search: the exponent of the input size bounding the number of search iterations.
 */
public final class SearchLimits {
  private final double exponent;
  private final int minIterations;

  public SearchLimits(double exponent, int minIterations) {
    this.exponent = exponent;
    this.minIterations = minIterations;
  }

  public int getMaxIterations(int leftSize, int rightSize) {
    return Math.max(minIterations, (int) Math.pow(leftSize + rightSize, exponent));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SearchLimits && ((SearchLimits) obj).exponent == exponent && ((SearchLimits) obj).minIterations == minIterations;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(exponent) * 31 + minIterations;
  }
}
