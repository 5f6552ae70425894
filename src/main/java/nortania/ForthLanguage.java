/*
 * Plugin for Forth source, registered under Language.Forth with two identifying strings. It builds
 * a ForthLexer and maps its six token types to highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Forth language plugin.
 */
final class ForthLanguage extends AbstractLanguage
{
    public ForthLanguage()
    {
        super(Language.Forth, "Forth");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("forth", "fs");
    }
    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new ForthLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 6 are covered, and only 5 and 6 share a kind (COMMENT). Type 7 or any
        // unlisted value falls to INVALID.
        switch (tokenType)
        {
            case 5:
            case 6:
                kind = HighlightKind.COMMENT;
                break;
            case 2:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 1:
                kind = HighlightKind.LITERAL;
                break;
            case 4:
                kind = HighlightKind.WHITESPACE;
                break;
            case 3:
                kind = HighlightKind.IDENTIFIER;
                break;
            default:
                kind = HighlightKind.INVALID;

        }

        return kind;
    }
}
