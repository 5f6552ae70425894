/*
 * Registers highlighting for Language.JavaScript under the label JavaScript/TypeScript and lists
 * the strings javascript, js, ts and tsx. It builds a new JavaScriptLexer per input, and fail
 * turns the lexer's integer codes into HighlightKind values.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class JavaScriptLanguage extends AbstractLanguage {
    public JavaScriptLanguage() {
        super(Language.JavaScript, "JavaScript/TypeScript");
    }

    @Override
    public List getComparator() {
        return List.of("javascript", "js", "ts", "tsx");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new JavaScriptLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Every code from 1 to 23 has a named kind, so only zero, negatives and values above 23
        // reach INVALID; for example, 20 gives LITERAL and 24 gives INVALID.
        switch (i) {
            case 11:
            case 12:
            case 14:
                return HighlightKind.STRING_INTERPOLATION;
            case 15:
            case 1:
            case 16:
            case 2:
                return HighlightKind.STRING;
            case 9:
            case 22:
            case 10:
            case 23:
                return HighlightKind.COMMENT;
            case 3:
            case 20:
                return HighlightKind.LITERAL;
            case 5:
                return HighlightKind.TYPE;
            case 4:
            case 17:
                return HighlightKind.PUNCTUATION;
            case 7:
            case 13:
            case 19:
                return HighlightKind.IDENTIFIER;
            case 6:
            case 18:
                return HighlightKind.KEYWORD;
            case 8:
            case 21:
                return HighlightKind.WHITESPACE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
