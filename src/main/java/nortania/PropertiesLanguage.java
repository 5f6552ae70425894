/*
 * Defines the Properties format for the highlighter: it passes the language constant and display
 * name to the base class, offers the extension that selects it, builds a PropertiesLexer over a
 * character stream, and turns that lexer's token types into highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Properties
 */
final class PropertiesLanguage extends AbstractLanguage {

    public PropertiesLanguage() {
        super(Language.Properties, "Properties");
    }

    @Override
    public List getComparator() {
        return List.of("properties");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new PropertiesLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // These numbers must match the generated lexer's integer token types, and any value not
        // listed falls to INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.COMMENT;
            case 2, 5, 8, 9 -> HighlightKind.WHITESPACE;
            case 3 -> HighlightKind.ATTRIB_NAME;
            case 4 -> HighlightKind.PUNCTUATION;
            case 7 -> HighlightKind.ATTRIB_VALUE;
            default -> HighlightKind.INVALID;
        };
    }

}
