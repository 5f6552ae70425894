/*
 * Cursor over a string that yields successive maximal runs of decimal digits as numbers; other
 * characters only separate runs, so "v1.20b3" gives 1, 20, 3.
 */
package nortania;

final class VersionToken {
  private final String str;
  private final int length;
  private int pos = 0;
  long number;
  /**
   * False once no digit remains; VersionUtils reads these fields directly.
   */
  boolean hasNumber;

  VersionToken(String str) {
    this.str = str;
    this.length = str.length();

    advance();
  }

  // Reads the next run of digits as a number.
  final void advance() {
    number = 0;
    hasNumber = false;
    while (pos < length) {
      final char ch = str.charAt(pos);
      pos += 1;
      if (ch >= '0' && ch <= '9') {
        number = number*10 + (ch - '0');
        hasNumber = true;
      } else if (hasNumber) {
        return;
      }
    }
  }
}
