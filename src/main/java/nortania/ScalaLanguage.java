/*
 * Supplies Scala highlighting: the base class receives the language constant and display name, the
 * single extension scala, a ScalaLexer built on each stream, and fail's mapping of token types to
 * highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Scala
 */
final class ScalaLanguage extends AbstractLanguage {

    public ScalaLanguage() {
        super(Language.Scala, "Scala");
    }

    @Override
    public List getComparator() {
        return List.of("scala");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new ScalaLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // For example, a token of type 4 is colored as KEYWORD, types 7 and 8 share COMMENT, and
        // anything else is INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.STRING;
            case 2 -> HighlightKind.LITERAL;
            case 3 -> HighlightKind.TYPE;
            case 4 -> HighlightKind.KEYWORD;
            case 5 -> HighlightKind.IDENTIFIER;
            case 6 -> HighlightKind.WHITESPACE;
            case 7, 8 -> HighlightKind.COMMENT;
            case 9 -> HighlightKind.PUNCTUATION;
            default -> HighlightKind.INVALID;
        };
    }

}
