/*
 * Plugin for CSS, registered under Language.CSS with three identifying strings: "css", "css-kw"
 * and "css-str". All three share one CssLexer type and one token mapping.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * CSS language plugin.
 */
final class CssLanguage extends AbstractLanguage
{
    public CssLanguage()
    {
        super(Language.CSS, "CSS");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("css", "css-kw", "css-str");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new CssLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Token types 1 through 7 map one-to-one onto seven distinct kinds. Any other value, such
        // as 8, is highlighted as INVALID.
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
                kind = HighlightKind.KEYWORD;
                break;
            case 5:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 6:
                kind = HighlightKind.WHITESPACE;
                break;
            case 7:
                kind = HighlightKind.COMMENT;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
