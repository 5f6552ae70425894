/*
 * Connects a NixLexer to the shared AbstractLanguage code. The base class receives the
 * Language.Nix constant and a name. createLexer builds the lexer over a character stream, and fail
 * turns each numeric token type the lexer emits into a HighlightKind.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class NixLanguage extends AbstractLanguage {

  public NixLanguage() {
    super(Language.Nix, "Nix");
  }

  @Override
  public List getComparator() {
    // List.of gives an immutable single-entry list, so callers cannot add to it.
    return List.of("nix");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new NixLexer(stream);
  }

  // Maps the lexer's token types to highlight kinds.
  @Override
  protected HighlightKind fail(int token) {
    // Several numbers share one kind. 10 maps to INVALID explicitly, while 11 and anything above
    // 23 reach INVALID through default.
    switch (token) {
      case 1:
      case 2:
      case 15:
      case 19:
        return HighlightKind.STRING_START_END;
      case 3:
        return HighlightKind.LITERAL;
      case 4:
        return HighlightKind.PUNCTUATION;
      case 5:
        return HighlightKind.KEYWORD;
      case 6:
        return HighlightKind.IDENTIFIER;
      case 7:
        return HighlightKind.WHITESPACE;
      case 8:
      case 9:
      case 13:
        return HighlightKind.COMMENT_START_END;
      case 10:
        return HighlightKind.INVALID;
      case 12:
      case 14:
        return HighlightKind.COMMENT_CONTENT;
      case 16:
      case 21:
        return HighlightKind.ESCAPE;
      case 17:
      case 20:
      case 23:
        return HighlightKind.STRING_INTERPOLATION;
      case 18:
      case 22:
        return HighlightKind.STRING_CONTENT;
      default:
        return HighlightKind.INVALID;
    }
  }
}
