/*
 * Plugin for Go source, registered under Language.Go. It builds a GoLexer and maps its nine token
 * types to highlight kinds, which AbstractLanguage.matches applies to each token span.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Go language plugin.
 */
final class GoLanguage extends AbstractLanguage
{
    public GoLanguage()
    {
        super(Language.Go, "Go");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("go");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new GoLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 7 each get their own kind, while 8 and 9 both give COMMENT. Any other
        // value, such as 10, falls to INVALID.
        switch (tokenType)
        {
            case 1:
                kind = HighlightKind.STRING;
                break;
            case 2:
                kind = HighlightKind.LITERAL;
                break;
            case 3:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 4:
                kind = HighlightKind.TYPE;
                break;
            case 5:
                kind = HighlightKind.KEYWORD;
                break;
            case 6:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 7:
                kind = HighlightKind.WHITESPACE;
                break;
            case 8:
            case 9:
                kind = HighlightKind.COMMENT;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
