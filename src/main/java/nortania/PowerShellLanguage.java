/*
 * Connects a PowerShellLexer to AbstractLanguage under Language.PowerShell. createLexer supplies
 * the lexer for a character stream, and fail maps its token numbers onto HighlightKind values.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PowerShellLanguage extends AbstractLanguage {

  public PowerShellLanguage() {
    super(Language.PowerShell, "PowerShell");
  }

  @Override
  public List getComparator() {
    // Returns a fixed immutable single-entry list.
    return List.of("ps1");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new PowerShellLexer(stream);
  }

  // Maps the lexer's token types to highlight kinds.
  @Override
  protected HighlightKind fail(int token) {
    // Every number from 1 to 22 has a case, and several share a kind. 20 maps to INVALID
    // explicitly, the same kind default gives for anything outside that range.
    switch (token) {
      case 1:
      case 2:
      case 12:
      case 14:
        return HighlightKind.COMMENT_START_END;
      case 3:
      case 4:
      case 16:
      case 18:
        return HighlightKind.STRING_START_END;
      case 5:
        return HighlightKind.WHITESPACE;
      case 6:
        return HighlightKind.LITERAL;
      case 7:
        return HighlightKind.KEYWORD;
      case 8:
        return HighlightKind.IDENTIFIER;
      case 9:
      case 21:
        return HighlightKind.VARIABLE;
      case 10:
        return HighlightKind.PARAMETER;
      case 11:
        return HighlightKind.PUNCTUATION;
      case 13:
      case 15:
        return HighlightKind.COMMENT_CONTENT;
      case 17:
      case 22:
        return HighlightKind.STRING_CONTENT;
      case 19:
        return HighlightKind.ESCAPE;
      case 20:
        return HighlightKind.INVALID;
      default:
        return HighlightKind.INVALID;
    }
  }
}
