/*
 * Registers InnoSetup highlighting under Language.InnoSetup with the single string iss, creating a
 * new InnoSetupLexer per input and mapping its integer codes to HighlightKind in fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class InnoSetupLanguage extends AbstractLanguage {
    public InnoSetupLanguage() {
        super(Language.InnoSetup, "InnoSetup");
    }

    @Override
    public List getComparator() {
        return List.of("iss");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new InnoSetupLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 18 map to named kinds except 8 and 17, which reach the INVALID default like
        // any other unlisted value; 1 and 2 give TITLE.
        switch (i) {
            case 1:
            case 2:
                return HighlightKind.TITLE;
            case 3:
            case 15:
                return HighlightKind.STRING;
            case 4:
            case 16:
                return HighlightKind.LITERAL;
            case 5:
            case 13:
                return HighlightKind.IDENTIFIER;
            case 6:
            case 14:
                return HighlightKind.WHITESPACE;
            case 7:
            case 11:
            case 12:
                return HighlightKind.COMMENT;
            case 9:
            case 18:
                return HighlightKind.PUNCTUATION;
            case 10:
                return HighlightKind.KEYWORD;
            default:
                return HighlightKind.INVALID;
        }
    }
}
