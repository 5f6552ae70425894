/*
 * Supplies Rust highlighting to AbstractLanguage: a constructor naming the language, the rc, rs
 * and rust extensions, a fresh RustLexer for each stream passed in, and a switch from the lexer's
 * token types to highlight kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    Rust
 */
final class RustLanguage extends AbstractLanguage {

    public RustLanguage() {
        super(Language.Rust, "Rust");
    }

    @Override
    public List getComparator() {
        return List.of("rc", "rs", "rust");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new RustLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        // These numbers follow the generated lexer's token type values, so a change to the
        // grammar's token order means updating them. Types 9 and 10 both render as COMMENT.
        return switch (tokenType) {
            case 1 -> HighlightKind.PRAGMA_SHEBANG;
            case 2 -> HighlightKind.STRING;
            case 3 -> HighlightKind.LITERAL;
            case 4 -> HighlightKind.PUNCTUATION;
            case 5 -> HighlightKind.TYPE;
            case 6 -> HighlightKind.KEYWORD;
            case 7 -> HighlightKind.IDENTIFIER;
            case 8 -> HighlightKind.WHITESPACE;
            case 9, 10 -> HighlightKind.COMMENT;
            default -> HighlightKind.INVALID;
        };
    }

}
