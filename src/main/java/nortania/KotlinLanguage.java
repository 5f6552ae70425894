/*
 * Registers Kotlin highlighting under Language.Kotlin with the strings kt and kts, creating a new
 * KotlinLexer for each input. Its integer codes are mapped in fail, where string and comment
 * delimiters are kept apart from their contents and code 12 alone yields LINK.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class KotlinLanguage extends AbstractLanguage {
    public KotlinLanguage() {
        super(Language.Kotlin, "Kotlin");
    }

    @Override
    public List getComparator() {
        return List.of("kt", "kts");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new KotlinLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 33 are covered except 10, which reaches the default INVALID like any other
        // unlisted value.
        switch (i) {
            case 26:
            case 30:
            case 2:
            case 1:
            case 4:
            case 3:
                return HighlightKind.STRING_START_END;
            case 6:
                return HighlightKind.PUNCTUATION;
            case 12:
                return HighlightKind.LINK;
            case 11:
                return HighlightKind.ANNOTATION;
            case 8:
                return HighlightKind.TYPE;
            case 9:
                return HighlightKind.KEYWORD;
            case 5:
                return HighlightKind.LITERAL;
            case 13:
            case 7:
                return HighlightKind.IDENTIFIER;
            case 33:
            case 23:
            case 28:
            case 22:
            case 27:
                return HighlightKind.STRING_INTERPOLATION;
            case 21:
            case 29:
                return HighlightKind.STRING_CONTENT;
            case 18:
            case 20:
                return HighlightKind.COMMENT_CONTENT;
            case 15:
            case 19:
            case 16:
            case 17:
                return HighlightKind.COMMENT_START_END;
            case 31:
            case 24:
                return HighlightKind.ESCAPE;
            // Codes 32 and 25 are listed yet produce the same INVALID as the default, so giving
            // them a real kind means moving them to another group.
            case 32:
            case 25:
                return HighlightKind.INVALID;
            case 14:
                return HighlightKind.WHITESPACE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
