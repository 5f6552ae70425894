/*
 * Supplies Swift highlighting: a constructor passing the language constant and name upward, the
 * swift extension, a SwiftLexer created on each stream, and the conversion of that lexer's token
 * types into highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Swift language definition
 */
final class SwiftLanguage extends AbstractLanguage {

    public SwiftLanguage()
    {
        super(Language.Swift, "Swift");
    }

    @Override
    public List getComparator() {
        return List.of("swift");
    }

    @Override
    protected Lexer createLexer (final CharStream stream)
    {
        return (new SwiftLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Types 4 and 7 both become IDENTIFIER and types 9 and 10 both become COMMENT. Any value
        // beyond 1 to 10 is INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.STRING;
            case 2 -> HighlightKind.LITERAL;
            case 3 -> HighlightKind.PUNCTUATION;
            case 4, 7 -> HighlightKind.IDENTIFIER;
            case 5 -> HighlightKind.TYPE;
            case 6 -> HighlightKind.KEYWORD;
            case 8 -> HighlightKind.WHITESPACE;
            case 9, 10 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
