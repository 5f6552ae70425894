/*
 * Connects a PascalLexer to AbstractLanguage under Language.Pascal. createLexer supplies the lexer
 * for a character stream, and fail turns its numeric token types into HighlightKind values.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PascalLanguage extends AbstractLanguage {

  public PascalLanguage() {
    super(Language.Pascal, "Pascal/Delphi");
  }

  @Override
  public List getComparator() {
    // Unlike most languages here, two entries are returned, in a fixed immutable list.
    return List.of("pascal", "pas");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new PascalLexer(stream);
  }

  // Maps the lexer's token types to highlight kinds.
  @Override
  protected HighlightKind fail(int token) {
    // 8 and 9 both give COMMENT; any number outside 1 to 9 gives INVALID.
    switch (token) {
      case 1:
        return HighlightKind.STRING;
      case 2:
        return HighlightKind.LITERAL;
      case 3:
        return HighlightKind.PUNCTUATION;
      case 4:
        return HighlightKind.TYPE;
      case 5:
        return HighlightKind.KEYWORD;
      case 6:
        return HighlightKind.IDENTIFIER;
      case 7:
        return HighlightKind.WHITESPACE;
      case 8:
      case 9:
        return HighlightKind.COMMENT;
      default:
        return HighlightKind.INVALID;
    }
  }
}
