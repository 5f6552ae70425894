/*
 * Label pair whose first label is the name and second the value, with the value passed through
 * PathUtils2.toLowerCaseIfNeeded on construction.
 */
package nortania;

public class NamedValue implements LabelProvider {
  private final String name;
  private final String value;

  public NamedValue(String name, String value) {
    value = PathUtils2.toLowerCaseIfNeeded(value);
    this.name = name;
    this.value = value;
  }

  @Override
  public final String getLabel() {
    return name;
  }

  @Override
  public final String getLabel2() {
    return value;
  }

  @Override
  public final String toString() {
    return name;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof NamedValue) {
      NamedValue item = (NamedValue) obj;
      return item.name.equals(name) && item.value.equals(value);
    }
    return false;
  }

  /**
   * Hashes only value; equal instances always share a value, so this stays consistent with equals.
   */
  @Override
  public final int hashCode() {
    return value != null ? value.hashCode() : 0;
  }

}
