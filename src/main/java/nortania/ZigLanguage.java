/*
 * Supplies Zig highlighting: the base class gets the Zig constant and name, the zig extension, a
 * ZigLexer for each stream, and a switch mapping that lexer's token types to highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Zig
 */
final class ZigLanguage extends AbstractLanguage {

    public ZigLanguage() {
        super(Language.Zig, "Zig");
    }
    @Override
    public List getComparator() {
        return List.of("zig");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new ZigLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Types 1 to 8 each have one kind, such as 4 to KEYWORD. All other values are INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.STRING;
            case 2 -> HighlightKind.LITERAL;
            case 3 -> HighlightKind.PUNCTUATION;
            case 4 -> HighlightKind.KEYWORD;
            case 5 -> HighlightKind.TYPE;
            case 6 -> HighlightKind.IDENTIFIER;
            case 7 -> HighlightKind.WHITESPACE;
            case 8 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
