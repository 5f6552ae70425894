/*
 * Checks LineList.readLines, which splits a byte stream into lines at LF, CRLF and lone CR. read
 * encodes the text as UTF-8 and passes an optional delimiter, where null keeps each line's own
 * ending. lines renders every line in brackets so the endings show in the expected strings. The
 * cases cover kept and replaced endings, empty input and equality of lines by content.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LineListTest {

  private static LineList read( String text, String delimiter ) throws IOException {
    return LineList.readLines( new ByteArrayInputStream( text.getBytes( StandardCharsets.UTF_8 ) ),
        delimiter == null ? null : delimiter.getBytes( StandardCharsets.UTF_8 ) );
  }

  private static String lines( LineList list ) {
    StringBuilder result = new StringBuilder();
    for( int i = 0; i < list.lineCount(); i++ ) {
      result.append( '[' ).append( list.getLine( i ) ).append( ']' );
    }
    return result.toString();
  }

  @Test
  void splitsAtLfCrlfAndLoneCrKeepingTheLineEnds() throws IOException {
    assertEquals( "[a\n][b\r\n][c\r][d]", lines( read( "a\nb\r\nc\rd", null ) ) );
  }

  @Test
  void replacesEachLineEndWithTheDelimiterButNotAtTheLastLineWithoutOne() throws IOException {
    assertEquals( "[a|][b|][c|][d]", lines( read( "a\nb\r\nc\rd", "|" ) ) );
    // "\r\r\nx\n" splits as a lone CR, then a CRLF, then x with LF, which gives three lines each
    // ending in "|". No empty fourth line follows the final LF.
    assertEquals( "[|][|][x|]", lines( read( "\r\r\nx\n", "|" ) ) );
  }

  @Test
  void emptyInputHasNoLines() throws IOException {
    assertEquals( 0, read( "", null ).lineCount() );
  }

  @Test
  void linesWithTheSameContentAreEqualWhateverTheirOffset() throws IOException {
    LineList list = read( "same\nsame\nother\n", null );
    assertEquals( list.getLine( 0 ), list.getLine( 1 ) );
    assertEquals( list.getLine( 0 ).hashCode(), list.getLine( 1 ).hashCode() );
    // Lines with different content must not be equal, even though both come from the same list.
    assertEquals( false, list.getLine( 0 ).equals( list.getLine( 2 ) ) );
  }
}
