/*
 * Supplies XML highlighting: the base class receives the XML constant and name, a list of
 * extensions for XML and XML-based project and markup files, an XmlLexer for each stream, and
 * fail's mapping of token types to tag, attribute and text kinds.
 */
package nortania;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

/*
    eXtensible Markup Language
 */
final class XmlLanguage extends AbstractLanguage {

    public XmlLanguage() {
        super(Language.XML, "XML");
    }

    @Override
    public List getComparator() {
        return List.of("xml", "mxml", "xib", "storyboard", "csproj", "plist", "svg", "thyme", "csproj", "fsproj", "vbproj", "vcxproj", "targets");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return (new XmlLexer(stream));
    }

    // maps the lexer's token types to highlight kinds
    @Override
    protected HighlightKind fail(final int tokenType) {
        return switch (tokenType) {
            // TAG covers types 1, 8 and 21 and ATTRIB_VALUE covers 16 and 18. Unlisted types give
            // INVALID.
            case 1, 8, 21 -> HighlightKind.TAG;
            case 2 -> HighlightKind.COMMENT;
            case 3, 10, 13, 15 -> HighlightKind.PUNCTUATION;
            case 4, 22 -> HighlightKind.PLAIN_TEXT;
            case 5, 9, 14, 19 -> HighlightKind.WHITESPACE;
            case 6 -> HighlightKind.ESCAPE;
            case 12 -> HighlightKind.ATTRIB_NAME;
            case 16, 18 -> HighlightKind.ATTRIB_VALUE;
            default -> HighlightKind.INVALID;
        };
    }

}
