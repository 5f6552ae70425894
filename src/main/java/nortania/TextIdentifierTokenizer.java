/*
 * Splits text into runs of word chars (letters, digits and the chars of extraCharSet); every other
 * char is its own token, so with "_" the text "a_b+c" gives "a_b", "+", "c".
 */
package nortania;

import java.util.Arrays;

public final class TextIdentifierTokenizer extends WordTokenizer {

  private final char[] extraChars;

  public TextIdentifierTokenizer(String extraCharSet) {
    this.extraChars = extraCharSet.toCharArray();
  }

  @Override
  protected boolean continues(char c, char prev, boolean inToken) {
    if (!isWordChar(c)) {
      return false;
    }
    else {
      // Reached only when prev is a word char, so this is true exactly when both chars are word
      // chars.
      return isWordChar(prev) ? inToken || isWordChar(prev) : false;
    }
  }

  @Override
  public String toString() {
    return "text-identifier (" + Arrays.toString(this.extraChars) + ")";
  }

  private boolean isWordChar(char c) {
    if (Character.isLetterOrDigit(c)) {
      return true;
    }
    else {
      char[] chars = this.extraChars;

      for (char extra : chars) {
        if (c == extra) {
          return true;
        }
      }
      return false;
    }
  }
}
