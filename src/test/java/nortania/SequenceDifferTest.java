package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SequenceDifferTest {

  private static final DiffOptions EXACT = new DiffOptions( false, false, false, false );

  private static TextLines lines( String text ) {
    List<String> result = new ArrayList<>();
    int start = 0;
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt( i ) == '\n' ) {
        result.add( text.substring( start, i + 1 ) );
        start = i + 1;
      }
    }
    if( start < text.length() ) {
      result.add( text.substring( start ) );
    }
    return TextLines.fromList( result );
  }

  private static String diff( String left, String right, DiffOptions options ) {
    List<?> blocks = new SequenceDiffer( new SidePair( lines( left ), lines( right ) ), options, CancelCheck.NONE, true ).getBlocks();
    return blocks.toString();
  }

  @Test
  void identicalTextsHaveNoChange() {
    assertEquals( "[]", diff( "a\nb\nc\n", "a\nb\nc\n", EXACT ) );
    assertEquals( "[]", diff( "", "", EXACT ) );
  }

  @Test
  void findsChangedInsertedAndRemovedLines() {
    assertEquals( "[[1-1, 1-1]]", diff( "a\nb\nc\n", "a\nB\nc\n", EXACT ) );
    assertEquals( "[[3-2, 3-3]]", diff( "a\nb\nc\n", "a\nb\nc\nd\n", EXACT ) );
    assertEquals( "[[0-0, 0--1]]", diff( "x\na\nb\n", "a\nb\n", EXACT ) );
    assertEquals( "[[0--1, 0-1]]", diff( "", "a\nb\n", EXACT ) );
  }

  @Test
  void optionsDecideWhichDifferencesCount() {
    assertEquals( "[[0-0, 0-0]]", diff( "Hello  world\n", "hello world\n", EXACT ) );
    assertEquals( "[]", diff( "Hello  world\n", "hello world\n", new DiffOptions( true, true, true, false ) ) );
    assertEquals( "[]", diff( "  trailing  \nx\n", "trailing\nx\n", new DiffOptions( false, true, false, false ) ) );
    assertEquals( "[]", diff( "a\n  \nb\n", "a\n\nb\n", new DiffOptions( false, true, false, false ) ) );
    assertEquals( "[]", diff( "trailing \t\r\n", "trailing\r\n", new DiffOptions( true, true, false, false ) ) );
    assertEquals( "[[1-1, 1-1]]", diff( "a\nb\n", "a\nb\r\n", EXACT ) );
    assertEquals( "[]", diff( "a\nb\n", "a\nb\r\n", new DiffOptions( false, false, false, true ) ) );
  }
}
