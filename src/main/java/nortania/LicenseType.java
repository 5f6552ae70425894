/*
 * Lists the license kinds, each with the text toString returns and a flag for whether it is
 * commercial.
 */
package nortania;

public enum LicenseType {
  professional("professional", true),

  evaluation("evaluation", true),

  nonCommercial("nonCommercial", false),

  hobby("hobby", false);

  private final String name;
  /**
   * True for professional and evaluation, false for nonCommercial and hobby.
   */
  private final boolean commercial;

  LicenseType(String name, boolean commercial) {
    this.name = name;
    this.commercial = commercial;
  }

  @Override
  public String toString() {
    return name;
  }
}
