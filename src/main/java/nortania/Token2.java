/*
 * Holds one word of a widget text, stored uppercased, with its start offset and a primary flag
 * computed once from the original first character.
 */
package nortania;

final class Token2 {

  private final boolean primary;
  private final String text;
  private final int position;

  public Token2( String text, int position, boolean withDigits ) {
    Check.assertTrue( text.length() > 0 );
    Check.assertTrue( position >= 0 );
    char chr = text.charAt( 0 );
    // && binds before ||: digits are always primary, uppercase letters only at position 0 or with
    // withDigits; "Open" at 5 without withDigits is not.
    primary = isDigit( chr ) || isUpperCaseLetter( chr ) && ( position == 0 || withDigits );
    this.text = text.toUpperCase();
    this.position = position;
  }

  @Override
  public String toString() {
    return '"' + text + "\", " + position;
  }

  public String getText() {
    return text;
  }

  public int getPosition() {
    return position;
  }

  public boolean isPrimary() {
    return primary;
  }

  private boolean isUpperCaseLetter( char chr ) {
    if( chr >= 'A' && chr <= 'Z' ) {
      return true;
    }
    return  chr == '\u00C4' || chr == '\u00D6' || chr == '\u00DC'; // Ä, Ö, Ü
  }

  private boolean isDigit( char chr ) {
    return chr >= '0' && chr <= '9';
  }

}
