/*
 * Registers Java highlighting under Language.Java with the single string java, creating a new
 * JavaLexer for each input. Its integer codes are translated to HighlightKind in fail, which keeps
 * string and comment delimiters apart from their contents.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class JavaLanguage extends AbstractLanguage {
    public JavaLanguage() {
        super(Language.Java, "Java");
    }

    @Override
    public List getComparator() {
        return List.of("java");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new JavaLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 37 are mapped except 15, which reaches the default; editing a group moves
        // every code in it together.
        switch (i) {
            case 2:
            case 3:
            case 4:
            case 1:
            case 20:
            case 30:
            case 25:
            case 34:
            case 35:
                return HighlightKind.STRING_START_END;
            case 6:
                return HighlightKind.PUNCTUATION;
            case 10:
                return HighlightKind.ANNOTATION;
            case 8:
                return HighlightKind.TYPE;
            case 9:
                return HighlightKind.KEYWORD;
            case 5:
                return HighlightKind.LITERAL;
            case 7:
            case 11:
                return HighlightKind.IDENTIFIER;
            case 21:
            case 33:
            case 26:
                return HighlightKind.STRING_INTERPOLATION;
            case 22:
            case 27:
                return HighlightKind.STRING_CONTENT;
            case 17:
            case 19:
                return HighlightKind.COMMENT_CONTENT;
            case 13:
            case 18:
            case 12:
            case 16:
            case 36:
            case 37:
                return HighlightKind.COMMENT_START_END;
            case 23:
            case 28:
            case 31:
                return HighlightKind.ESCAPE;
            // Codes 24, 29 and 32 are named here yet yield the same INVALID as the default branch,
            // so giving them another kind means moving them to a different group.
            case 24:
            case 29:
            case 32:
                return HighlightKind.INVALID;
            case 14:
                return HighlightKind.WHITESPACE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
