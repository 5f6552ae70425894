/*
 * Wraps a label text that also serves as its string form. It keeps identity equality, so two
 * labels with the same text are not equal.
 */
package nortania;

public class Label2 {
  private final String text;

  public Label2(String label) {
    super();
    this.text = label;
  }

  @Override
  public String toString() {
    return this.text;
  }
}
