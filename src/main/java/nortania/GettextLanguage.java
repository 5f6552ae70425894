/*
 * Plugin for Gettext catalog files, registered under Language.Gettext with two identifying
 * strings. It builds a GettextLexer and maps its ten token types to highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Gettext language plugin.
 */
final class GettextLanguage extends AbstractLanguage
{
    public GettextLanguage()
    {
        super(Language.Gettext, "Gettext");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("po", "pot");
    }
    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new GettextLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Every type from 1 through 10 is listed. Types 4, 7 and 8 all give STRING even though
        // they sit in separate cases. Types 6 and 10 map to INVALID explicitly, which matches what
        // the default gives for 11 and above.
        switch (tokenType)
        {
            case 3:
                kind = HighlightKind.KEYWORD;
                break;
            case 2:
                kind = HighlightKind.ANNOTATION;
                break;
            case 4:
                kind = HighlightKind.STRING;
                break;
            case 5:
                kind = HighlightKind.WHITESPACE;
                break;
            case 9:
                kind = HighlightKind.ESCAPE;
                break;
            case 1:
                kind = HighlightKind.COMMENT;
                break;
            case 8:
                kind = HighlightKind.STRING;
                break;
            case 6:
            case 10:
                kind = HighlightKind.INVALID;
                break;
            case 7:
                kind = HighlightKind.STRING;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
