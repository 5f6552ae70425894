/*
 * Plugin for Dart source, registered under Language.Dart. It builds a DartLexer and maps its token
 * types to finer kinds than most plugins use: strings and comments are split into start/end and
 * content parts, and annotations and interpolation get their own kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Dart language plugin.
 */
final class DartLanguage extends AbstractLanguage
{
    public DartLanguage()
    {
        super(Language.Dart, "Dart");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("dart");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new DartLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 29 are covered except 22 and 28, which, like any type above 29, fall to
        // INVALID. For example, type 23 is STRING_START_END and type 24 is STRING_CONTENT.
        switch (tokenType)
        {
            case 23:
            case 1:
            case 2:
            case 17:
                kind = HighlightKind.STRING_START_END;
                break;
            case 18:
            case 24:
                kind = HighlightKind.STRING_CONTENT;
                break;
            case 5:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 21:
            case 27:
                kind = HighlightKind.ESCAPE;
                break;
            case 12:
            case 15:
                kind = HighlightKind.COMMENT_START_END;
                break;
            case 14:
            case 16:
                kind = HighlightKind.COMMENT_CONTENT;
                break;
            case 8:
                kind = HighlightKind.ANNOTATION;
                break;
            case 19:
            case 20:
            case 25:
            case 26:
            case 29:
                kind = HighlightKind.STRING_INTERPOLATION;
                break;
            case 4:
                kind = HighlightKind.LITERAL;
                break;
            case 3:
                kind = HighlightKind.STRING;
                break;
            case 7:
                kind = HighlightKind.KEYWORD;
                break;
            case 6:
                kind = HighlightKind.TYPE;
                break;
            case 9:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 10:
                kind = HighlightKind.WHITESPACE;
                break;
            // Types 11 and 13 give COMMENT_START_END, the same kind as types 12 and 15 above, so
            // delimiters from both groups look alike.
            case 11:
            case 13:
                kind = HighlightKind.COMMENT_START_END;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
