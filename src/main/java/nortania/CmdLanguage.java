/*
 * Plugin for Windows batch scripts, registered under Language.Cmd with two identifying strings. It
 * builds a CmdLexer and maps its thirteen token types to kinds, including VARIABLE and PARAMETER,
 * which other plugins here rarely use.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Cmd language plugin.
 */
final class CmdLanguage extends AbstractLanguage
{
    public CmdLanguage()
    {
        super(Language.Cmd, "Cmd");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("bat", "cmd");
    }
    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new CmdLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Every type from 1 through 13 has a case. Several kinds are shared: VARIABLE (3, 12),
        // PARAMETER (2, 11) and STRING (4, 10, 13). Type 14 or higher falls to INVALID.
        switch (tokenType)
        {
            case 3:
            case 12:
                kind = HighlightKind.VARIABLE;
                break;
            case 5:
                kind = HighlightKind.LITERAL;
                break;
            case 6:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 7:
                kind = HighlightKind.KEYWORD;
                break;
            case 2:
            case 11:
                kind = HighlightKind.PARAMETER;
                break;
            case 8:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 4:
            case 10:
            case 13:
                kind = HighlightKind.STRING;
                break;
            case 1:
                kind = HighlightKind.COMMENT;
                break;
            case 9:
                kind = HighlightKind.WHITESPACE;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
