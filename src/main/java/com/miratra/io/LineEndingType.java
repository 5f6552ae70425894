/*
 * Named constants that pair a label with an optional LineSeparator. UNKNOWN and MIXED carry no
 * separator. SYSTEM is chosen once, at class initialization, from the platform line separator. The
 * static helpers turn a LineSeparator into its type and find which separator, if any, ends a
 * string.
 */
package com.miratra.io;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Check;
import nortania.NamedConstant;
import nortania.SystemProperties;

public final class LineEndingType extends NamedConstant implements LineSeparatorProvider {

  /**
   * UNKNOWN and MIXED hold a null separator, so getSeparator and supplyLineSeparatorWriter return
   * null for them.
   */
  public static final LineEndingType UNKNOWN = new LineEndingType( "Unknown", null );
  public static final LineEndingType MAC = new LineEndingType( "Mac", LineSeparator.CR );
  public static final LineEndingType UNIX = new LineEndingType( "Unix", LineSeparator.LF );
  public static final LineEndingType WINDOWS = new LineEndingType( "Windows", LineSeparator.CRLF );
  public static final LineEndingType MIXED = new LineEndingType( "Mixed", null );

  /**
   * Not final; the static block below assigns it. Any platform separator other than the three
   * known strings maps to UNKNOWN.
   */
  public static LineEndingType SYSTEM;
  static {
    switch( SystemProperties.lineSeparator ) {
      case "\r\n":
        SYSTEM = WINDOWS;
        break;
      case "\n":
        SYSTEM = UNIX;
        break;
      case "\r":
        SYSTEM = MAC;
        break;
      default:
        SYSTEM = UNKNOWN;
    }
  }


  @NotNull
  public static LineEndingType fromSeparator( @NotNull LineSeparator lineSeparator ) {
    if( lineSeparator == LineSeparator.CR ) {
      return MAC;
    } else if( lineSeparator == LineSeparator.CRLF ) {
      return WINDOWS;
    } else {
      // Once CR and CRLF are excluded, the only remaining enum value is LF.
      Check.assertTrue( lineSeparator == LineSeparator.LF );
      return UNIX;
    }
  }


  /**
   * True when the string ends in "\r\n", "\n" or "\r". An empty string gives false.
   */
  public static boolean hasLineEnding( String string ) {
    return findTrailingSeparator( string ) != null;
  }


  @Nullable
  public static String findTrailingSeparator( @NotNull String string ) {
    // CRLF is tested first because "a\r\n" also ends with "\n". Testing LF first would report "\n"
    // instead of "\r\n". "a\r" gives "\r", and "abc" gives null.
    if( string.endsWith( LineSeparator.CRLF.getSeparator() ) ) {
      return LineSeparator.CRLF.getSeparator();
    } else if( string.endsWith( LineSeparator.LF.getSeparator() ) ) {
      return LineSeparator.LF.getSeparator();
    } else if( string.endsWith( LineSeparator.CR.getSeparator() ) ) {
      return LineSeparator.CR.getSeparator();
    } else {
      return null;
    }
  }


  private final LineSeparator lineSeparator;


  private LineEndingType( String label, @Nullable LineSeparator lineSeparator ) {
    super( label );
    this.lineSeparator = lineSeparator;
  }


  @Nullable
  @Override
  public LineSeparator supplyLineSeparatorWriter() {
    return lineSeparator;
  }


  @Nullable
  public String getSeparator() {
    // Null for UNKNOWN and MIXED; otherwise the raw separator text.
    return lineSeparator != null ? lineSeparator.getSeparator() : null;
  }
}
