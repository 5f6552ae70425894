/*
 * Supplies Tcl highlighting: the base class receives the TCL constant and name, the tcl extension,
 * a TclLexer for each stream, and fail's conversion of token types to highlight kinds. Unlike most
 * mappings here, it splits comments and strings into start/end kinds and content kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Tool Command Language
 */
final class TclLanguage extends AbstractLanguage {

    public TclLanguage() {
        super(Language.TCL, "TCL");
    }

    @Override
    public List getComparator() {
        return List.of("tcl");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new TclLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        return switch (tokenType) {
            case 1 -> HighlightKind.PRAGMA_SHEBANG;
            // Types 2 and 12 take COMMENT_START_END and type 13 takes COMMENT_CONTENT. Strings
            // split the same way, with 4 and 14 against 15.
            case 2, 12 -> HighlightKind.COMMENT_START_END;
            case 3 -> HighlightKind.WHITESPACE;
            case 4, 14 -> HighlightKind.STRING_START_END;
            case 5 -> HighlightKind.LITERAL;
            case 6 -> HighlightKind.KEYWORD;
            case 7 -> HighlightKind.IDENTIFIER;
            case 8 -> HighlightKind.VARIABLE;
            case 10, 16 -> HighlightKind.ESCAPE;
            case 11 -> HighlightKind.PUNCTUATION;
            case 13 -> HighlightKind.COMMENT_CONTENT;
            case 15 -> HighlightKind.STRING_CONTENT;
            case 17 -> HighlightKind.INVALID;
            default -> HighlightKind.INVALID;
        };
    }

}
