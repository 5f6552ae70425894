/*
 * Plugin for ANTLR4 grammar text, registered under Language.ANTLR with the name "ANTLR4".
 * AbstractLanguage.matches drives it: it builds an AntlrLexer for each run and turns each token
 * type into a HighlightKind through fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * ANTLR language plugin.
 */
final class AntlrLanguage extends AbstractLanguage
{
    public AntlrLanguage()
    {
        super(Language.ANTLR, "ANTLR4");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("g4");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new AntlrLexer(input);
    }

    /**
     * The case numbers are AntlrLexer token-type constants, so they must change whenever that
     * lexer's token list changes. Every type from 1 through 26 has a case; any other value, such
     * as 0 or 27, falls to the default and becomes INVALID.
     */
    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        switch (tokenType)
        {
            case 4:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 5:
                kind = HighlightKind.KEYWORD;
                break;
            case 6:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 25:
            case 26:
                kind = HighlightKind.CODE;
                break;
            case 1:
            case 2:
            case 10:
            case 11:
            case 14:
            case 15:
                kind = HighlightKind.STRING;
                break;
            // Type 3 gives CODE, the same result as the group above, so moving it into that group
            // would not change the output.
            case 3:
                kind = HighlightKind.CODE;
                break;
            case 23:
                kind = HighlightKind.WHITESPACE;
                break;
            case 8:
            case 9:
            case 24:
                kind = HighlightKind.COMMENT;
                break;
            case 12:
            case 16:
                kind = HighlightKind.ESCAPE;
                break;
            case 13:
            case 17:
                kind = HighlightKind.INVALID;
                break;
            // Type 7 gives WHITESPACE, the same kind as type 23.
            case 7:
                kind = HighlightKind.WHITESPACE;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
