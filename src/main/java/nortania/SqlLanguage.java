/*
 * Supplies SQL highlighting: the base class receives the SQL language constant and name, the sql
 * extension, a new SqlLexer for each stream, and a mapping of the lexer's integer token types to
 * highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Structured Query Language
 */
final class SqlLanguage extends AbstractLanguage {

    public SqlLanguage() {
        super(Language.SQL, "SQL");
    }

    @Override
    public List getComparator() {
        return List.of("sql");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new SqlLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        return switch (tokenType) {
            case 1 -> HighlightKind.PRAGMA_SHEBANG;
            case 2 -> HighlightKind.STRING;
            case 3 -> HighlightKind.LITERAL;
            case 4 -> HighlightKind.PUNCTUATION;
            case 5 -> HighlightKind.KEYWORD;
            case 6 -> HighlightKind.IDENTIFIER;
            case 7 -> HighlightKind.WHITESPACE;
            case 8, 9 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
