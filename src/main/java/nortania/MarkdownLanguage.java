/*
 * Registers Markdown highlighting under Language.MarkDown with the string md, creating a new
 * MarkdownLexer for each input. Its integer codes are mapped in fail, including to document kinds
 * such as STYLED, LIST, TITLE and LINK.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class MarkdownLanguage extends AbstractLanguage {
    public MarkdownLanguage() {
        super(Language.MarkDown, "Markdown");
    }

    @Override
    public List getComparator() {
        return List.of("md");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new MarkdownLexer(input);
    }

    @Override
    protected HighlightKind fail(int i) {
        // Codes 1 to 34 are mapped except 31, which reaches INVALID like any other unlisted value;
        // STYLED is the largest group, with eleven codes.
        switch (i) {
            case 24:
            case 33:
            case 1:
            case 18:
            case 6:
                return HighlightKind.CODE;
            case 10:
            case 12:
            case 9:
            case 8:
            case 22:
            case 14:
            case 16:
            case 11:
            case 13:
            case 15:
            case 17:
                return HighlightKind.STYLED;
            case 19:
            case 30:
                return HighlightKind.ESCAPE;
            case 27:
                return HighlightKind.IDENTIFIER;
            case 7:
                return HighlightKind.LINK;
            case 4:
                return HighlightKind.LIST;
            case 29:
            case 25:
            case 32:
                return HighlightKind.STRING;
            case 28:
                return HighlightKind.PUNCTUATION;
            case 3:
                return HighlightKind.SPECIAL;
            case 23:
            case 26:
                return HighlightKind.WHITESPACE;
            case 2:
                return HighlightKind.TITLE;
            case 21:
            case 5:
                return HighlightKind.COMMENT;
            // Code 34, the highest mapped value, gives PLAIN_TEXT; 35 and above fall to INVALID.
            case 34:
            case 20:
                return HighlightKind.PLAIN_TEXT;
            default:
                return HighlightKind.INVALID;
        }
    }
}
