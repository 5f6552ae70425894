package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * C# language plugin.
 */
final class CSharpLanguage extends AbstractLanguage
{
    public CSharpLanguage()
    {
        super(Language.Csharp, "C#");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("cs");
    }
    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new CSharpLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 49 are covered except 11, 14, 16, 21 and 40. Those five, and any type
        // above 49, fall to the default and become INVALID; for example, type 16 is INVALID while
        // type 17 is IDENTIFIER.
        switch (tokenType)
        {
            case 15:
                kind = HighlightKind.KEYWORD;
                break;
            case 17:
            case 39:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 13:
            case 44:
                kind = HighlightKind.TYPE;
                break;
            case 12:
            case 43:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 18:
            case 19:
            case 45:
                kind = HighlightKind.WHITESPACE;
                break;
            case 41:
            case 10:
                kind = HighlightKind.LITERAL;
                break;
            case 9:
            case 24:
            case 26:
            case 31:
            case 34:
                kind = HighlightKind.ESCAPE;
                break;
            case 20:
            case 38:
                kind = HighlightKind.COMMENT;
                break;
            case 1:
                kind = HighlightKind.PRAGMA_SHEBANG;
                break;
            case 29:
            case 33:
            case 36:
                kind = HighlightKind.STRING_INTERPOLATION;
                break;
            // STRING is the largest group, with 21 token types that are spread across the
            // numbering rather than contiguous. A new string-related type added to the lexer has
            // to be listed here, or it is shown as INVALID.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 22:
            case 23:
            case 46:
            case 47:
            case 48:
            case 25:
            case 27:
            case 28:
            case 30:
            case 32:
            case 35:
            case 37:
            case 42:
            case 49:
                kind = HighlightKind.STRING;
                break;
            default:
                kind = HighlightKind.INVALID;
                break;
        }
        return kind;
    }
}
