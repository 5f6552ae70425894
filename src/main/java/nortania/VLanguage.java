/*
 * Supplies V highlighting: the base class gets the V constant and name, the vlang extension, a
 * VLexer created for each stream, and the mapping of that lexer's token types to highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Vlang (V)
 */
final class VLanguage extends AbstractLanguage {

    public VLanguage() {
        super(Language.V, "V");
    }

    @Override
    public List getComparator() {
        return List.of("vlang");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new VLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        return switch (tokenType) {
            case 1, 7, 13 -> HighlightKind.PRAGMA_SHEBANG;
            case 2 -> HighlightKind.STRING;
            case 3 -> HighlightKind.LITERAL;
            case 4 -> HighlightKind.PUNCTUATION;
            case 5 -> HighlightKind.TYPE;
            case 6 -> HighlightKind.KEYWORD;
            case 8 -> HighlightKind.IDENTIFIER;
            case 9 -> HighlightKind.INVALID;
            case 10 -> HighlightKind.WHITESPACE;
            case 11, 12 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
