/*
 * Plugin for C and C++ source, registered as Language.CPP with the name "C(++)". Seven identifying
 * strings lead to it. It builds a CppLexer and maps each of the lexer's nineteen token types to a
 * highlight kind.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * C++ language plugin.
 */
final class CppLanguage extends AbstractLanguage
{
    public CppLanguage()
    {
        super(Language.CPP, "C(++)");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("c", "cc", "cpp", "cxx", "cyc", "h", "ino");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new CppLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // All types from 1 through 19 are listed. Types 16 and 19 map to INVALID explicitly, which
        // is the same result the default gives for unlisted values such as 20. Removing those two
        // cases would therefore not change the output.
        switch (tokenType)
        {
            case 5:
                kind = HighlightKind.LITERAL;
                break;
            case 6:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 7:
                kind = HighlightKind.TYPE;
                break;
            case 8:
                kind = HighlightKind.KEYWORD;
                break;
            case 9:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 10:
                kind = HighlightKind.WHITESPACE;
                break;
            case 11:
            case 12:
                kind = HighlightKind.COMMENT;
                break;
            case 2:
            case 3:
            case 4:
            case 13:
            case 14:
            case 17:
                kind = HighlightKind.STRING;
                break;
            case 15:
            case 18:
                kind = HighlightKind.ESCAPE;
                break;
            case 16:
            case 19:
                kind = HighlightKind.INVALID;
                break;
            case 1:
                kind = HighlightKind.PRAGMA_SHEBANG;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
