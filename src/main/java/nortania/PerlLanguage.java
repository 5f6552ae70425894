/*
 * Connects a PerlLexer to AbstractLanguage under Language.Perl. createLexer supplies the lexer for
 * a character stream, and fail turns its numeric token types into HighlightKind values.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PerlLanguage extends AbstractLanguage {

  public PerlLanguage() {
    super(Language.Perl, "Perl");
  }

  @Override
  public List getComparator() {
    // Three entries are returned in a fixed immutable list.
    return List.of("perl", "pl", "pm");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new PerlLexer(stream);
  }

  // Maps the lexer's token types to highlight kinds.
  @Override
  protected HighlightKind fail(int token) {
    // 2 and 3 both give COMMENT; any number outside 1 to 9 gives INVALID.
    switch (token) {
      case 1:
        return HighlightKind.PRAGMA_SHEBANG;
      case 2:
      case 3:
        return HighlightKind.COMMENT;
      case 4:
        return HighlightKind.STRING;
      case 5:
        return HighlightKind.LITERAL;
      case 6:
        return HighlightKind.PUNCTUATION;
      case 7:
        return HighlightKind.KEYWORD;
      case 8:
        return HighlightKind.IDENTIFIER;
      case 9:
        return HighlightKind.WHITESPACE;
      default:
        return HighlightKind.INVALID;
    }
  }
}
