/*
 * Immutable value holding three compaction options: a context size, a minimum size and an
 * annotations flag. It provides value-based equality, hashing and a text form. The constructor is
 * private, so DEFAULT is the only instance this code creates.
 */
package nortania;

public class CompactSettings {
  public static final CompactSettings DEFAULT = new CompactSettings(3, 3, false);
  private final int compactContext;
  private final int compactMinSize;
  private final boolean compactAnnotations;

  private CompactSettings(int compactContext, int minSize, boolean compactAnnotations) {
    super();
    this.compactContext = compactContext;
    this.compactMinSize = minSize;
    this.compactAnnotations = compactAnnotations;
  }

  @Override
  public int hashCode() {
    // Combines the fields in base-31 polynomial order. For DEFAULT (3, 3, false) this gives 31 *
    // (31 * 3 + 3) + 0 = 2976.
    return 31 * (31 * this.compactContext + this.compactMinSize) + (this.compactAnnotations ? 1 : 0);
  }

  @Override
  public boolean equals(Object o) {
    // Compares the exact class rather than using instanceof, so an instance of a subclass is never
    // equal to a CompactSettings.
    if (o != null && o.getClass() == CompactSettings.class) {
      CompactSettings other = (CompactSettings)o;
      return this.compactContext == other.compactContext && this.compactMinSize == other.compactMinSize && this.compactAnnotations == other.compactAnnotations;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "compactContext=" + this.compactContext + ";compactMinSize=" + this.compactMinSize + ";compactAnnotations=" + this.compactAnnotations;
  }

  public int getCompactContext() {
    return this.compactContext;
  }

  public int getCompactMinSize() {
    return this.compactMinSize;
  }

  public boolean isCompactAnnotations() {
    return this.compactAnnotations;
  }
}
