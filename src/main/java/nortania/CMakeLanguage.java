/*
 * Plugin for CMake scripts, registered under Language.CMake. It pairs a CMakeLexer with a mapping
 * of its token types to highlight kinds, which AbstractLanguage.matches uses.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * CMake language plugin.
 */
final class CMakeLanguage extends AbstractLanguage
{
    public CMakeLanguage()
    {
        super(Language.CMake, "CMake");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("cmake");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new CMakeLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // Each type from 1 through 8 has a case, and only types 1 and 2 share a kind (COMMENT). A
        // type of 9 or above, or 0, is marked INVALID by the default.
        switch (tokenType)
        {
            case 4:
                kind = HighlightKind.LITERAL;
                break;
            case 5:
                kind = HighlightKind.KEYWORD;
                break;
            case 3:
                kind = HighlightKind.STRING;
                break;
            case 6:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 7:
                kind = HighlightKind.WHITESPACE;
                break;
            case 8:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 1:
            case 2:
                kind = HighlightKind.COMMENT;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
