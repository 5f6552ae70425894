/*
 * Supplies x86 assembler highlighting: a constructor passing the X86 constant and the display name
 * ASM (x86), the asm extension, an X86AsmLexer for each stream, and a switch from that lexer's
 * token types to highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Assembler X86
 */
final class X86AsmLanguage extends AbstractLanguage {

    public X86AsmLanguage() {
        super(Language.X86, "ASM (x86)");
    }

    @Override
    public List getComparator() {
        return List.of("asm");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new X86AsmLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        return switch (tokenType) {
            case 1 -> HighlightKind.STRING;
            case 2 -> HighlightKind.LITERAL;
            case 3 -> HighlightKind.PUNCTUATION;
            case 4 -> HighlightKind.KEYWORD;
            case 5 -> HighlightKind.VARIABLE;
            case 6 -> HighlightKind.TYPE;
            case 7 -> HighlightKind.PRAGMA_SHEBANG;
            case 8 -> HighlightKind.IDENTIFIER;
            case 9 -> HighlightKind.WHITESPACE;
            case 10 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
