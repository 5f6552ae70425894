/*
 * Supplies the text labels a settings screen shows for each TokenType category, plus the title,
 * description and hint for file patterns. A static initializer fills a HashMap once when the class
 * loads and keeps it only as an unmodifiable view, and getDisplayName reads from that view. The
 * three file-pattern methods return fixed strings.
 */
package nortania;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Display names for code highlighting in settings UI
 */
public final class SyntaxDisplayInfo {

    /**
     * Keyed by TokenType with String labels. The map is a raw type, hence the cast in
     * getDisplayName.
     */
    private static final Map DISPLAY_NAMES;

    static {
        final Map map = new HashMap<>();

        // code colors
        map.put(TokenType.COMMENT, "Comment");
        map.put(TokenType.KEYWORD, "Keyword");
        map.put(TokenType.STRING, "String/Char");
        map.put(TokenType.IDENTIFIER, "Identifier");
        map.put(TokenType.LITERAL, "Literal");
        map.put(TokenType.PUNCTUATION, "Punctuation");
        map.put(TokenType.INVALID, "Invalid");
        map.put(TokenType.TYPE, "Type");

        map.put(TokenType.ANNOTATION, "Annotation");
        map.put(TokenType.ESCAPE, "String/Char Escape");
        map.put(TokenType.INTERPOLATION, "String Interpolation");
        map.put(TokenType.PRAGMA, "Pragma, Preprocessor");

        map.put(TokenType.PARAMETER, "Parameter");
        map.put(TokenType.VARIABLE, "Variable, Register");

        // xml/html tag colors
        map.put(TokenType.TAG, "Tag");
        map.put(TokenType.ATTRIB_NAME, "Attribute/Property Name");
        map.put(TokenType.ATTRIB_VALUE, "Attribute/Value Value");
        map.put(TokenType.PLAIN_TEXT, "Plain Text");

        // markdown colors
        map.put(TokenType.TITLE, "Title, Section header");
        map.put(TokenType.STYLED, "Styled Text");
        map.put(TokenType.CODE, "Code, Block");
        map.put(TokenType.LIST, "List");
        map.put(TokenType.LINK, "Link");

        // others
        map.put(TokenType.SPECIAL, "Special");

        // After wrapping, any later put throws UnsupportedOperationException, and the HashMap can
        // be reached only through this view.
        DISPLAY_NAMES = Collections.unmodifiableMap(map);
    }

    @NotNull
    public static String getDisplayName (@NotNull TokenType token)
    {
        // A TokenType gets a label only if the static block put one for it, so a new category
        // needs an entry there.
        final String val = (String) DISPLAY_NAMES.get(token);

        return val;
    }

    // others
    public static String getFilePatternTitle()
    {
        return "File Pattern";
    }

    public static String getFilePatternDescription()
    {
        return "File patterns are used to determine file language, which is used for syntax coloring.";
    }

    public static String getFilePatternHint()
    {
        return "Valid wildcards are ?\u00a0(one arbitrary character) and *\u00a0(any number of arbitrary characters). Separate multiple patterns by comma. Example:\u00a0*.txt,\u00a0*.html";
    }

}
