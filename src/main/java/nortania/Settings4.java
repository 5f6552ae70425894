package nortania;

/**
 * Comparison settings of the file comparator, read from the {@code q.filecompare.threshold} system property.
 */
final class Settings4 {
  private static final int DEFAULT_THRESHOLD = 1000;

  public int getThreshold() {
    return Math.max(1, Integer.getInteger("q.filecompare.threshold", DEFAULT_THRESHOLD));
  }
}
