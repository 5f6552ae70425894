/*
 * Base for every language plugin here: a subclass supplies an ANTLR lexer through createLexer and
 * a table from token type to HighlightKind through fail. matches runs that lexer over the whole
 * input and hands each token's span and kind to the TokenSink in lexing order.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;
import org.jetbrains.annotations.NotNull;

/**
 * Abstract class that implements most logic for the different language implementations.
 */
abstract class AbstractLanguage implements LanguageDefinition
{
    private final Language languageId;
    private final String displayName;

    public abstract List<String> getComparator();

    protected abstract Lexer createLexer(CharStream input);

    protected abstract HighlightKind fail(int tokenType);

    protected AbstractLanguage(Language languageId, String displayName)
    {
        this.languageId = languageId;
        this.displayName = displayName;
    }

    @Override
    public Language getLanguageId()
    {
        return this.languageId;
    }

    @NotNull
    @Override
    public String getName3()
    {
        return this.displayName;
    }

    @Override
    public boolean matches(@NotNull CharStream input, @NotNull TokenSink tokenSink)
    {
        final Lexer lexer = createLexer(input);
        // Drops ANTLR's default console listener so that lexing errors are not printed to standard
        // error during highlighting.
        lexer.removeErrorListeners();

        while (true)
        {
            final Token token = lexer.nextToken();
            // EOF has type -1, so the loop ends at end of input; empty input yields no sink calls.
            if (token.getType() < 0)
            {
                break;
            }

            final HighlightKind kind = fail(token.getType());
            // ANTLR stop indexes are inclusive, so a one-character token has equal start and stop.
            tokenSink.applyToken(token.getStartIndex(), token.getStopIndex(), kind);
        }

        return true;
    }
}
