/*
 * Plugin for Crystal source, registered under Language.Crystal. It builds a CrystalLexer and maps
 * its nine token types to highlight kinds, including STRING_INTERPOLATION, for
 * AbstractLanguage.matches to emit.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Crystal language plugin.
 */
final class CrystalLanguage extends AbstractLanguage
{
    public CrystalLanguage()
    {
        super(Language.Crystal, "Crystal");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("cr");
    }
    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new CrystalLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 9 are all listed. Only types 1 and 9 share a kind (WHITESPACE); every
        // other type has its own. A value of 10 or more, or 0, gets INVALID from the default.
        switch (tokenType)
        {
            case 5:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 4:
                kind = HighlightKind.LITERAL;
                break;
            case 6:
                kind = HighlightKind.KEYWORD;
                break;
            case 2:
                kind = HighlightKind.COMMENT;
                break;
            case 7:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 3:
                kind = HighlightKind.STRING;
                break;
            case 8:
                kind = HighlightKind.STRING_INTERPOLATION;
                break;
            case 1:
            case 9:
                kind = HighlightKind.WHITESPACE;
                break;
            default:
                kind = HighlightKind.INVALID;
                break;
        }
        return kind;
    }
}
