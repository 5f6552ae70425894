/*
 * Immutable value holding a start offset and a length, with equality and hashing over both fields
 * and a half-open text form.
 */
package nortania;

/** Text range given by start offset and length. */
final class DefaultTextRange implements TextRange {

  private final int offset;
  private final int length;

  DefaultTextRange(int offset, int length) {
    this.offset = offset;
    this.length = length;
  }

  @Override
  public int getOffset() {
    return offset;
  }

  @Override
  public int getLength() {
    return length;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DefaultTextRange && ((DefaultTextRange) obj).offset == offset && ((DefaultTextRange) obj).length == length;
  }

  @Override
  public int hashCode() {
    // Example: offset 3 and length 4 hash to 31 * 3 + 4 = 97 and print as "[3, 7)".
    return 31 * offset + length;
  }

  @Override
  public String toString() {
    return "[" + offset + ", " + (offset + length) + ")";
  }
}
