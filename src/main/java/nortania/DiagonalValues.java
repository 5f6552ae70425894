package nortania;

/**
 * Furthest-reaching x positions per diagonal k (which may be negative) of the Myers search.
 */
final class DiagonalValues {
  private final int[] values;
  private final int offset;

  DiagonalValues(int maxD) {
    this.offset = maxD + 1;
    this.values = new int[2 * maxD + 3];
  }

  public int get(int k) {
    return values[k + offset];
  }

  public void set(int k, int value) {
    values[k + offset] = value;
  }
}
