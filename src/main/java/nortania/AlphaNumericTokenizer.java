/*
 * Splits text into maximal runs of letters and digits, as Character judges them; every other
 * character becomes a one-char token.
 */
package nortania;

public final class AlphaNumericTokenizer extends WordTokenizer {

  @Override
  protected boolean continues(char c, char prev, boolean inToken) {
    if (!Character.isLetter(prev) && !Character.isDigit(prev)) {
      return false;
    }
    else {
      return Character.isLetter(c) || Character.isDigit(c);
    }
  }

  @Override
  public String toString() {
    return "alpha-numeric";
  }
}
