package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Groovy language plugin.
 */
final class GroovyLanguage extends AbstractLanguage
{
    public GroovyLanguage()
    {
        super(Language.Groovy, "Groovy");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("gradle", "groovy");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new GroovyLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Types 1 through 17 are covered except 4 and 8, which fall to the default and become
        // INVALID, as does anything above 17. The case order is not numeric, so look for an
        // existing case before adding a type.
        switch (tokenType)
        {
            case 14:
            case 17:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 3:
                kind = HighlightKind.LITERAL;
                break;
            case 13:
                kind = HighlightKind.PRAGMA_SHEBANG;
                break;
            case 15:
                kind = HighlightKind.STRING_INTERPOLATION;
                break;
            case 1:
            case 2:
                kind = HighlightKind.STRING;
                break;
            case 6:
                kind = HighlightKind.TYPE;
                break;
            // Types 16 and 10 both give WHITESPACE, and types 11 and 12 both give COMMENT.
            case 16:
            case 10:
                kind = HighlightKind.WHITESPACE;
                break;
            case 11:
            case 12:
                kind = HighlightKind.COMMENT;
                break;
            case 7:
                kind = HighlightKind.KEYWORD;
                break;
            case 5:
            case 9:
                kind = HighlightKind.IDENTIFIER;
                break;
            default:
                kind = HighlightKind.INVALID;
        }

        return kind;
    }
}
