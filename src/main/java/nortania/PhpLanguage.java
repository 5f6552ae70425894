/*
 * Connects a PhpLexer to AbstractLanguage under Language.PHP. createLexer supplies the lexer for a
 * character stream, and fail maps the lexer's many token numbers onto a smaller set of
 * HighlightKind values.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PhpLanguage extends AbstractLanguage {

  public PhpLanguage() {
    super(Language.PHP, "PHP");
  }

  @Override
  public List getComparator() {
    // Six entries are returned in a fixed immutable list.
    return List.of("php", "phtml", "php4", "php3", "php5", "phps");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new PhpLexer(stream);
  }

  // Maps the lexer's token types to highlight kinds.
  @Override
  protected HighlightKind fail(int token) {
    // Many numbers share a kind; for example 1, 9 and 20 all give TAG. 19 has no case, so it and
    // any number outside 1 to 29 give INVALID.
    switch (token) {
      case 1:
      case 9:
      case 20:
        return HighlightKind.TAG;
      case 2:
      case 23:
      case 24:
        return HighlightKind.COMMENT;
      case 3:
      case 12:
      case 22:
        return HighlightKind.CODE;
      case 4:
      case 8:
      case 11:
      case 14:
      case 16:
        return HighlightKind.PUNCTUATION;
      case 5:
      case 21:
        return HighlightKind.PLAIN_TEXT;
      case 6:
      case 10:
      case 15:
      case 29:
        return HighlightKind.WHITESPACE;
      case 7:
        return HighlightKind.ESCAPE;
      case 13:
        return HighlightKind.ATTRIB_NAME;
      case 17:
      case 18:
        return HighlightKind.ATTRIB_VALUE;
      case 25:
        return HighlightKind.STRING;
      case 26:
        return HighlightKind.LITERAL;
      case 27:
        return HighlightKind.KEYWORD;
      case 28:
        return HighlightKind.IDENTIFIER;
      default:
        return HighlightKind.INVALID;
    }
  }
}
