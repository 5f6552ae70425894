package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the characters of a key pattern or mapping value, resolving backslash escapes; also builds such escaped strings.
 */
final class Cursor2 {

  private static final String SPECIAL = "\\$*()[]{}|%=";

  public static Cursor2 of( @NotNull String text ) {
    return new Cursor2( text );
  }

  /**
   * Escapes the characters that have a meaning in key patterns, and {@code "} if the result is put between quotes.
   */
  @NotNull
  public static String quote( @NotNull String text, boolean quoted ) {
    StringBuilder result = new StringBuilder( text.length() );
    for( int i = 0; i < text.length(); i++ ) {
      char c = text.charAt( i );
      if( SPECIAL.indexOf( c ) >= 0 || ( quoted && c == '"' ) ) {
        result.append( '\\' );
      }
      result.append( c );
    }
    return result.toString();
  }

  /**
   * Like {@link #quote(String, boolean)}, but also writes line breaks and tabs as {@code \n}, {@code \r} and {@code \t}.
   */
  @NotNull
  public static String encode( @NotNull String text, boolean quoted ) {
    StringBuilder result = new StringBuilder( text.length() );
    for( int i = 0; i < text.length(); i++ ) {
      char c = text.charAt( i );
      switch( c ) {
        case '\n':
          result.append( "\\n" );
          break;
        case '\r':
          result.append( "\\r" );
          break;
        case '\t':
          result.append( "\\t" );
          break;
        default:
          if( SPECIAL.indexOf( c ) >= 0 || ( quoted && c == '"' ) ) {
            result.append( '\\' );
          }
          result.append( c );
      }
    }
    return result.toString();
  }

  private final String text;
  private int position;
  private boolean escaped;

  private Cursor2( @NotNull String text ) {
    this.text = text;
  }

  public boolean hasNext() {
    return position < text.length();
  }

  /**
   * Returns the next character; an escaped character is returned without its backslash and {@link #isEscaped()} is set.
   */
  public char next() {
    char c = text.charAt( position++ );
    escaped = c == '\\' && position < text.length();
    if( !escaped ) {
      return c;
    }
    c = text.charAt( position++ );
    switch( c ) {
      case 'n':
        return '\n';
      case 'r':
        return '\r';
      case 't':
        return '\t';
      default:
        return c;
    }
  }

  public boolean isEscaped() {
    return escaped;
  }

  /**
   * Reads the decimal number that follows.
   */
  public int readNumber() throws IOException {
    int start = position;
    while( position < text.length() && Character.isDigit( text.charAt( position ) ) ) {
      position++;
    }
    if( start == position ) {
      throw new IOException( "Number expected at position " + start + " of '" + text + "'" );
    }
    return Integer.parseInt( text.substring( start, position ) );
  }
}
