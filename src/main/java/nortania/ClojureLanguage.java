/*
 * Plugin for Clojure source, registered under Language.Clojure. It builds a ClojureLexer and maps
 * its six token types to highlight kinds, one kind per type.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/**
 * Clojure language plugin.
 */
final class ClojureLanguage extends AbstractLanguage
{
    public ClojureLanguage()
    {
        super(Language.Clojure, "Clojure");
    }

    @Override
    public List<String> getComparator()
    {
        return List.of("clj");
    }

    @Override
    protected Lexer createLexer(CharStream input)
    {
        return new ClojureLexer(input);
    }

    @Override
    protected HighlightKind fail(int tokenType)
    {
        final HighlightKind kind;
        // The order of the cases does not matter, because every case breaks. Types 1 through 6 are
        // covered, and anything else, such as 7, is INVALID.
        switch (tokenType)
        {
            case 3:
                kind = HighlightKind.LITERAL;
                break;
            case 4:
                kind = HighlightKind.PUNCTUATION;
                break;
            case 6:
                kind = HighlightKind.WHITESPACE;
                break;
            case 5:
                kind = HighlightKind.IDENTIFIER;
                break;
            case 2:
                kind = HighlightKind.STRING;
                break;
            case 1:
                kind = HighlightKind.COMMENT;
                break;
            default:
                kind = HighlightKind.INVALID;
        }
        return kind;
    }
}
