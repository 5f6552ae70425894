/*
 * Registers JSON highlighting under Language.JSON with the string json, building a new JsonLexer
 * per input and mapping its integer codes to HighlightKind in fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class JsonLanguage extends AbstractLanguage {
    public JsonLanguage() {
        super(Language.JSON, "JSON");
    }

    @Override
    public List getComparator() {
        return List.of("json");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new JsonLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 7 each map to one kind, with 6 and 7 both giving COMMENT; anything else, such
        // as 0 or 8, gives INVALID.
        switch (i) {
            case 6:
            case 7:
                return HighlightKind.COMMENT;
            case 3:
                return HighlightKind.PUNCTUATION;
            case 2:
                return HighlightKind.LITERAL;
            case 4:
                return HighlightKind.IDENTIFIER;
            case 1:
                return HighlightKind.STRING;
            case 5:
                return HighlightKind.WHITESPACE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
