package nortania;

/** Margins of a frame or dialog area, in CSS order (top, right, bottom, left). */
public final class Insets {
  public final int top;
  public final int right;
  public final int bottom;
  public final int left;

  public Insets(int top, int right, int bottom, int left) {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }
}
