/*
 * Supplies shell-script highlighting: it names the language, lists the bash, bsh, csh and sh
 * extensions, builds a ShellScriptLexer for each stream and maps that lexer's token types to
 * highlight kinds. The lexer emits many token types, so most kinds collect several numbers.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Shell Script
 */
final class ShellScriptLanguage extends AbstractLanguage {

    public ShellScriptLanguage() {
        super(Language.ShellScript, "Shell Script");
    }

    @Override
    public List getComparator() {
        return List.of("bash", "bsh", "csh", "sh");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new ShellScriptLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        return switch (tokenType) {
            case 1 -> HighlightKind.PRAGMA_SHEBANG;
            case 2 -> HighlightKind.COMMENT;
            case 3 -> HighlightKind.CODE;
            case 4 -> HighlightKind.KEYWORD;
            // Java rejects duplicate case labels, so each type can sit in only one list. Moving a
            // type to another kind means deleting it from its old list.
            case 5, 30, 60, 68 -> HighlightKind.ESCAPE;
            case 7, 8, 21, 22, 23, 29, 33, 34, 41, 46, 56 -> HighlightKind.VARIABLE;
            case 9, 10, 11, 12, 24, 31, 32, 35, 36, 37, 38, 39, 40, 43, 44, 45, 47, 48, 53, 57, 58, 69 -> HighlightKind.STRING;
            case 14, 20, 25, 28, 42, 49, 50, 55, 61, 65, 66, 67 -> HighlightKind.PUNCTUATION;
            case 16, 27, 51, 62 -> HighlightKind.LITERAL;
            case 17, 26, 52, 63 -> HighlightKind.IDENTIFIER;
            case 18, 19, 54, 64 -> HighlightKind.WHITESPACE;
            default -> HighlightKind.INVALID;
        };
    }

}
