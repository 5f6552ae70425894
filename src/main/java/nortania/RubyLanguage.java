/*
 * Supplies Ruby highlighting: the base class gets the language constant and name, the rb and ruby
 * extensions, a RubyLexer for each stream, and a mapping from that lexer's integer token types to
 * highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Ruby
 */
final class RubyLanguage extends AbstractLanguage {

    public RubyLanguage() {
        super(Language.Ruby, "Ruby");
    }

    @Override
    public List getComparator() {
        return List.of("rb", "ruby");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new RubyLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Types 7 and 8 both render as COMMENT, and unlisted values, such as ANTLR's EOF of -1,
        // give INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.CODE;
            case 2 -> HighlightKind.STRING;
            case 3 -> HighlightKind.LITERAL;
            case 4 -> HighlightKind.KEYWORD;
            case 5 -> HighlightKind.IDENTIFIER;
            case 6 -> HighlightKind.WHITESPACE;
            case 7, 8 -> HighlightKind.COMMENT;
            case 9 -> HighlightKind.PUNCTUATION;
            default -> HighlightKind.INVALID;
        };
    }

}
