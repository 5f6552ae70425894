/*
 * Checks the syntax colorizer's per-character token types against the bundled sample programs.
 * Every registered language that has a sample must colorize it with no INVALID character, and
 * chosen spots in the Java and Python samples must get the expected kind. lines() splits a sample,
 * tokenTypesFor turns it into a line-by-column TokenType grid, and typeAt maps a text offset back
 * into that grid.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SyntaxHighlightingTest {

  /**
   * Splits at each '\n' and keeps the break at the end of its piece, so the pieces join back to
   * the input. The rest after the last break is always added, so "a\nb" gives "a\n" and "b", while
   * "a\n" gives "a\n" and an empty last line.
   */
  private static TextLines lines( String text ) {
    List<String> result = new ArrayList<>();
    int start = 0;
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt( i ) == '\n' ) {
        result.add( text.substring( start, i + 1 ) );
        start = i + 1;
      }
    }
    result.add( text.substring( start ) );
    return TextLines.fromList( result );
  }

  private static TokenType typeAt( String sample, LanguageDefinition language, String marker ) {
    TextLines text = lines( sample );
    TokenType[][] types = SyntaxColorizer.tokenTypesFor( text, language );
    int offset = sample.indexOf( marker );
    int line = 0;
    int lineStart = 0;
    for( int i = 0; i < offset; i++ ) {
      if( sample.charAt( i ) == '\n' ) {
        line++;
        lineStart = i + 1;
      }
    }
    return types[line][offset - lineStart];
  }

  @Test
  void everyLanguageTokenizesItsSampleWithoutInvalidTokens() {
    int checked = 0;
    // The cast relies on each entry of allLanguages being a Pair whose first element is the
    // language definition.
    for( Object entry : SyntaxColorizer.allLanguages() ) {
      LanguageDefinition language = (LanguageDefinition)((Pair)entry).first;
      String sample = SampleCodes.getSample( language.getLanguageId() );
      // Languages without a sample are skipped and do not add to the count.
      if( sample.isEmpty() ) {
        continue;
      }
      TextLines text = lines( sample );
      TokenType[][] types = SyntaxColorizer.tokenTypesFor( text, language );
      for( int line = 0; line < types.length; line++ ) {
        for( int column = 0; column < types[line].length; column++ ) {
          assertFalse( types[line][column] == TokenType.INVALID,
                       language.getName3() + " marks line " + line + " of its sample invalid at " + column );
        }
      }
      checked++;
    }
    // The lower bound stops the test from passing when few or no languages are actually checked.
    assertTrue( checked > 40, "languages checked: " + checked );
  }

  @Test
  void javaAndPythonTokensGetTheirKinds() {
    LanguageDefinition java = SyntaxColorizer.forName( "Java" );
    String javaSample = SampleCodes.getSample( Language.Java );
    // Only each marker's first character is checked, so "class Main" tests the keyword class and
    // "age =" tests the identifier age.
    assertEquals( TokenType.COMMENT, typeAt( javaSample, java, "This is a comment" ) );
    assertEquals( TokenType.KEYWORD, typeAt( javaSample, java, "class Main" ) );
    assertEquals( TokenType.STRING, typeAt( javaSample, java, "Lisa" ) );
    assertEquals( TokenType.LITERAL, typeAt( javaSample, java, "42" ) );

    LanguageDefinition python = SyntaxColorizer.forName( "Python" );
    String pythonSample = SampleCodes.getSample( Language.Python );
    assertEquals( TokenType.COMMENT, typeAt( pythonSample, python, "comment" ) );
    assertEquals( TokenType.STRING, typeAt( pythonSample, python, "Lisa" ) );
    assertEquals( TokenType.IDENTIFIER, typeAt( pythonSample, python, "age =" ) );
  }
}
