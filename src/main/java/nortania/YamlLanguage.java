/*
 * Supplies YAML highlighting: a constructor naming the language Yaml, the yaml and yml extensions,
 * a YamlLexer created on each stream, and the conversion of its token types into highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Yaml
 */
final class YamlLanguage extends AbstractLanguage {

    public YamlLanguage() {
        super(Language.YAML, "Yaml");
    }

    @Override
    public List getComparator() {
        return List.of("yaml", "yml");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new YamlLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Types 1 to 7 each map to one kind, and any other value maps to INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.COMMENT;
            case 2 -> HighlightKind.STRING;
            case 3 -> HighlightKind.LITERAL;
            case 4 -> HighlightKind.PUNCTUATION;
            case 5 -> HighlightKind.KEYWORD;
            case 6 -> HighlightKind.IDENTIFIER;
            case 7 -> HighlightKind.WHITESPACE;
            default -> HighlightKind.INVALID;
        };
    }

}
