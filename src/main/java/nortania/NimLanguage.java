/*
 * Registers Nim highlighting under Language.Nim with the string nim, building a new NimLexer per
 * input and mapping its integer codes to HighlightKind in fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class NimLanguage extends AbstractLanguage {
    public NimLanguage() {
        super(Language.Nim, "Nim");
    }

    @Override
    public List getComparator() {
        return List.of("nim");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new NimLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 11 are all mapped, and only 10 and 11 share a kind; values outside that span
        // return INVALID.
        switch (i) {
            case 10:
            case 11:
                return HighlightKind.COMMENT;
            case 9:
                return HighlightKind.WHITESPACE;
            case 6:
                return HighlightKind.KEYWORD;
            // Code 8 gives WHITESPACE_IMPORTANT, a kind separate from the WHITESPACE returned for
            // code 9.
            case 8:
                return HighlightKind.WHITESPACE_IMPORTANT;
            case 3:
                return HighlightKind.LITERAL;
            case 7:
                return HighlightKind.IDENTIFIER;
            case 1:
                return HighlightKind.STRING;
            case 4:
                return HighlightKind.PUNCTUATION;
            case 2:
                return HighlightKind.PRAGMA_SHEBANG;
            case 5:
                return HighlightKind.TYPE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
