package nortania;

/**
 * Named locations tracked in a diff model's line mapping.
 */
final class DiffLocation {
  static final Label2 UNIFIED = new Label2("unified");

  private DiffLocation() {
  }
}
