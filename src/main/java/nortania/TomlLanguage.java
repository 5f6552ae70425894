/*
 * Supplies TOML highlighting: a constructor naming the language, the toml extension, a TomlLexer
 * built on each stream, and a switch that turns that lexer's token types into highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    TOML
 */
final class TomlLanguage extends AbstractLanguage {
    
    public TomlLanguage() {
        super(Language.TOML, "TOML");
    }

    @Override
    public List getComparator() {
        return List.of("toml");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new TomlLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Four types, 3, 4, 9 and 10, share STRING, and types 2 and 8 share WHITESPACE. Unlisted
        // values fall to INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.COMMENT;
            case 2, 8 -> HighlightKind.WHITESPACE;
            case 3, 4, 9, 10 -> HighlightKind.STRING;
            case 5 -> HighlightKind.LITERAL;
            case 6 -> HighlightKind.IDENTIFIER;
            case 7 -> HighlightKind.PUNCTUATION;
            case 11 -> HighlightKind.ESCAPE;
            case 12 -> HighlightKind.INVALID;
            default -> HighlightKind.INVALID;
        };
    }

}
