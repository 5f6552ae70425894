/*
 * Lists the three line separators with their literal text. It converts a string back to a constant
 * and writes the text to a Writer. SYSTEM is resolved from the platform separator when the enum
 * initializes, so an unrecognized value there throws during initialization.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import nortania.BugException;
import nortania.SystemProperties;

public enum LineSeparator {

  LF( "\n" ),
  CRLF( "\r\n" ),
  CR( "\r" ),
  ;

  /**
   * Immutable list in the order LF, CRLF, CR.
   */
  public static final List<LineSeparator> all = List.of( LF, CRLF, CR );

  public static final LineSeparator SYSTEM = fromSeparator( SystemProperties.lineSeparator );

  @NotNull
  public static LineSeparator fromSeparator( @NotNull String separator ) {
    if( CR.separator.equals( separator ) ) {
      return CR;
    } else if( CRLF.separator.equals( separator ) ) {
      return CRLF;
    } else if( LF.separator.equals( separator ) ) {
      return LF;
    } else {
      throw new BugException( "unsupported line separator: " + separator );
    }
  }


  private final String separator;


  LineSeparator( String separator ) {
    this.separator = separator;
  }


  /**
   * Package-private, so code outside com.miratra.io reaches the text through
   * LineEndingType.getSeparator or writeTo.
   */
  String getSeparator() {
    return this.separator;
  }


  /**
   * Writes only the separator characters; it neither flushes nor closes the writer.
   */
  public void writeTo( @SuppressWarnings( "NullableProblems" ) @NotNull Writer writer ) throws IOException {
    writer.write( separator );
  }
}
