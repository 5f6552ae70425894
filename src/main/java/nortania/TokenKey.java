/*
 * Map key for a string range whose hash comes from DiffOptions.hashRange and whose equality comes
 * from rangeEquals, so ranges equal after normalization share one map entry. set changes the hash,
 * so only a key that is not stored in a map may be reset.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class TokenKey {
  private final DiffOptions options;
  private String text;
  private int hash;
  private int start;
  private int end;
  int id;
  int count;

  protected TokenKey(@NotNull DiffOptions options) {
    this.options = options;
  }

  protected TokenKey(@NotNull String text, int start, int end, @NotNull DiffOptions options) {
    this.options = options;
    set(text, start, end);
  }

  void set(@NotNull String text, int start, int end) {
    this.text = text;
    this.hash = options.hashRange(text, start, end);
    this.start = start;
    this.end = end;
  }

  @Override
  public boolean equals(Object o) {
    if (o != null && o.getClass() == this.getClass()) {
      TokenKey s = (TokenKey)o;
      // Comparing hashes first skips the substring normalization inside rangeEquals when they
      // differ.
      if (s.hash != this.hash) {
        return false;
      }
      else {
        return options.rangeEquals(this.text, start, end, s.text, s.start, s.end);
      }
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return hash;
  }
}
