/*
 * Range whose end is exclusive; start ≥ 0 and end > start are asserted.
 */
package nortania;

public final class TextRange2 {
  public final int start;
  public final int end;

  public TextRange2(int start, int end) {
    Check.assertTrue(start >= 0);
    Check.assertTrue(end > start);
    this.start = start;
    this.end = end;
  }
}
