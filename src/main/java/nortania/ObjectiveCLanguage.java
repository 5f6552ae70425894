/*
 * Connects an ObjectiveCLexer to AbstractLanguage under Language.ObjC. createLexer supplies the
 * lexer for a character stream, and fail turns each numeric token type it emits into a
 * HighlightKind.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ObjectiveCLanguage extends AbstractLanguage {

  public ObjectiveCLanguage() {
    super(Language.ObjC, "Objective-C");
  }

  @Override
  public List getComparator() {
    return List.of("m");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new ObjectiveCLexer(stream);
  }

  // Maps the lexer's token types to highlight kinds.
  @Override
  protected HighlightKind fail(int token) {
    // Only 9 and 10 share a kind (COMMENT); any number outside 1 to 10 gives INVALID.
    switch (token) {
      case 1:
        return HighlightKind.PRAGMA_SHEBANG;
      case 2:
        return HighlightKind.STRING;
      case 3:
        return HighlightKind.LITERAL;
      case 4:
        return HighlightKind.PUNCTUATION;
      case 5:
        return HighlightKind.TYPE;
      case 6:
        return HighlightKind.KEYWORD;
      case 7:
        return HighlightKind.IDENTIFIER;
      case 8:
        return HighlightKind.WHITESPACE;
      case 9:
      case 10:
        return HighlightKind.COMMENT;
      default:
        return HighlightKind.INVALID;
    }
  }
}
