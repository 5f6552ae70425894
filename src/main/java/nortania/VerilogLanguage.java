/*
 * Supplies Verilog highlighting: a constructor passing the language constant and name, the sv, v
 * and vh extensions, a VerilogLexer for each stream, and the switch that turns that lexer's token
 * types into highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Verilog/SystemVerilog
 */
final class VerilogLanguage extends AbstractLanguage {

    public VerilogLanguage() {
        super(Language.Verilog, "Verilog");
    }

    @Override
    public List getComparator() {
        return List.of("sv", "v", "vh");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new VerilogLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // Type 3 goes to SPECIAL, 8 to CODE and 9 to ANNOTATION, while 11 and 12 share COMMENT.
        // All other values are INVALID.
        return switch (tokenType) {
            case 1 -> HighlightKind.STRING;
            case 2 -> HighlightKind.LITERAL;
            case 3 -> HighlightKind.SPECIAL;
            case 5 -> HighlightKind.KEYWORD;
            case 6 -> HighlightKind.PUNCTUATION;
            case 7 -> HighlightKind.IDENTIFIER;
            case 8 -> HighlightKind.CODE;
            case 9 -> HighlightKind.ANNOTATION;
            case 10 -> HighlightKind.WHITESPACE;
            case 11, 12 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
