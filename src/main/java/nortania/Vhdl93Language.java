/*
 * Supplies VHDL '93 highlighting: the base class receives the VHDL constant and display name, the
 * vhdl and vhd extensions, a Vhdl93Lexer for each stream, and a mapping from token types to
 * highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Vhdl 93
 */
final class Vhdl93Language extends AbstractLanguage {

    public Vhdl93Language() {
        super(Language.VHDL, "VHDL '93");
    }

    @Override
    public List getComparator() {
        return List.of("vhdl", "vhd");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return(new Vhdl93Lexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Only types 1 to 8 are listed, with 7 and 8 both mapped to COMMENT. Everything else is
        // INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.STRING;
            case 2 -> HighlightKind.LITERAL;
            case 3 -> HighlightKind.PUNCTUATION;
            case 4 -> HighlightKind.KEYWORD;
            case 5 -> HighlightKind.IDENTIFIER;
            case 6 -> HighlightKind.WHITESPACE;
            case 7, 8 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
