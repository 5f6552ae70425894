/*
 * Supplies Python highlighting to the base class: the constructor passes the language constant and
 * name, getComparator lists the extensions that select it, createLexer wraps each stream in a new
 * PythonLexer, and fail turns that lexer's token types into highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Python
 */
final class PythonLanguage extends AbstractLanguage {

    public PythonLanguage() {
        super(Language.Python, "Python");
    }

    @Override
    public List getComparator() {
        return List.of("py", "python", "pyw", "cv");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return(new PythonLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Types 2 and 3 both show as COMMENT, while 10 and 11 split whitespace into an important
        // kind and a plain kind.
        return switch (tokenType) {
            case 1 -> HighlightKind.PRAGMA_SHEBANG;
            case 2, 3 -> HighlightKind.COMMENT;
            case 4 -> HighlightKind.STRING;
            case 5 -> HighlightKind.LITERAL;
            case 6 -> HighlightKind.PUNCTUATION;
            case 7 -> HighlightKind.TYPE;
            case 8 -> HighlightKind.KEYWORD;
            case 9 -> HighlightKind.IDENTIFIER;
            case 10 -> HighlightKind.WHITESPACE_IMPORTANT;
            case 11 -> HighlightKind.WHITESPACE;
            default -> HighlightKind.INVALID;
        };
    }

}
