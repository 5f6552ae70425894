/*
 * Registers highlighting under Language.Lua with the label Lua/Nelua but only the string lua,
 * building a new LuaLexer per input and mapping its codes to HighlightKind in fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class LuaLanguage extends AbstractLanguage {
    public LuaLanguage() {
        super(Language.Lua, "Lua/Nelua");
    }

    @Override
    public List getComparator() {
        return List.of("lua");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new LuaLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 9 each map to a named kind, with 8 and 9 both giving COMMENT; 0, negatives
        // and values from 10 up return INVALID.
        switch (i) {
            case 8:
            case 9:
                return HighlightKind.COMMENT;
            case 3:
                return HighlightKind.PUNCTUATION;
            case 2:
                return HighlightKind.LITERAL;
            case 4:
                return HighlightKind.TYPE;
            case 6:
                return HighlightKind.IDENTIFIER;
            case 5:
                return HighlightKind.KEYWORD;
            case 1:
                return HighlightKind.STRING;
            case 7:
                return HighlightKind.WHITESPACE;
            default:
                return HighlightKind.INVALID;
        }
    }
}
