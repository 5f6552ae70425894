/*
 * Plugin for Embedded Ruby templates, registered under Language.Erb with the name "Embedded Ruby
 * Template". It builds an ErbLexer and maps its token types to markup-oriented kinds such as TAG,
 * ATTRIB_NAME, ATTRIB_VALUE and PLAIN_TEXT, as well as the common ones.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * ERB language plugin.
 */
final class ErbLanguage extends AbstractLanguage
{
    public ErbLanguage()
    {
        super(Language.Erb, "Embedded Ruby Template");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("erb");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new ErbLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 42 are covered except 20, 26, 28, 29, 33 and 35. Those six, and anything
        // above 42, become INVALID. The cases within each group are not in numeric order, so it is
        // worth checking the whole switch before adding a type.
        switch (tokenType)
        {
            case 4:
                kind = HighlightKind.COMMENT;
                break;
            case 9:
            case 41:
                kind = HighlightKind.LITERAL;
                break;
            case 13:
                kind = HighlightKind.ATTRIB_NAME;
                break;
            case 6:
            case 12:
            case 14:
            case 16:
            case 25:
            case 32:
            case 39:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 10:
            case 21:
            case 23:
            case 30:
            case 37:
                // TAG is the largest group, with nine types.
                kind = HighlightKind.TAG;
                break;
            case 8:
            case 40:
            case 7:
            case 22:
            case 27:
            case 34:
                kind = HighlightKind.PLAIN_TEXT;
                break;
            case 17:
            case 18:
                kind = HighlightKind.ATTRIB_VALUE;
                break;
            case 31:
            case 38:
            case 24:
                kind = HighlightKind.STRING;
                break;
            case 11:
            case 15:
            case 19:
            case 36:
            case 42:
                kind = HighlightKind.WHITESPACE;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
