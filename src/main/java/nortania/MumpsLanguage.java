/*
 * Registers Mumps highlighting under Language.Mumps with the string mumps, building a new
 * MumpsLexer per input and mapping its integer codes to HighlightKind in fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class MumpsLanguage extends AbstractLanguage {
    public MumpsLanguage() {
        super(Language.Mumps, "Mumps");
    }

    @Override
    public List getComparator() {
        return List.of("mumps");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new MumpsLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        switch (i) {
            case 6:
                return HighlightKind.IDENTIFIER;
            case 3:
                return HighlightKind.LITERAL;
            case 8:
                return HighlightKind.COMMENT;
            case 5:
                return HighlightKind.KEYWORD;
            case 1:
                return HighlightKind.PRAGMA_SHEBANG;
            case 2:
                return HighlightKind.STRING;
            case 4:
                return HighlightKind.PUNCTUATION;
            case 7:
                return HighlightKind.WHITESPACE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
