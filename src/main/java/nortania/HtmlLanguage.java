/*
 * Registers HTML highlighting: it names the Language.HTML constant, lists the strings htm, html
 * and xhtml, builds a new HtmlLexer over each input, and translates the lexer's integer codes into
 * HighlightKind values in fail.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class HtmlLanguage extends AbstractLanguage {
    public HtmlLanguage() {
        super(Language.HTML, "HTML");
    }

    /**
     * List.of yields an unmodifiable list, so callers cannot add entries to it.
     */
    @Override
    public List getComparator() {
        return List.of("htm", "html", "xhtml");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new HtmlLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Case order within a group has no effect. Unlisted codes fall to INVALID: 8, 12, 17, 23,
        // 26 and 27 inside the 1 to 39 span, as well as zero and negatives.
        switch (i) {
            case 37:
            case 36:
            case 2:
                return HighlightKind.COMMENT;
            case 25:
            case 20:
            case 13:
            case 9:
            case 6:
            case 38:
                return HighlightKind.WHITESPACE;
            case 10:
            case 14:
            case 19:
                return HighlightKind.ATTRIB_NAME;
            case 24:
            case 22:
                return HighlightKind.ATTRIB_VALUE;
            case 18:
            case 21:
            case 39:
                return HighlightKind.PUNCTUATION;
            case 1:
            case 4:
            case 11:
            case 15:
            case 16:
            case 28:
                return HighlightKind.TAG;
            case 5:
            case 29:
                return HighlightKind.PLAIN_TEXT;
            case 7:
                return HighlightKind.ESCAPE;
            case 30:
            case 3:
                return HighlightKind.CODE;
            case 32:
                return HighlightKind.LITERAL;
            case 35:
                return HighlightKind.IDENTIFIER;
            case 33:
                return HighlightKind.TYPE;
            case 34:
                return HighlightKind.KEYWORD;
            case 31:
                return HighlightKind.STRING;
            default:
                return HighlightKind.INVALID;
        }
    }
}
