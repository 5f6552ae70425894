/*
 * Toggles comments on the lines covered by a StyledText selection; register binds it to MOD1+/.
 * apply reads the language from widget data and looks up a prefix and suffix in getCommentSyntax.
 * It then scans the non-blank lines: if every one is already wrapped it unwraps them through
 * uncomment, otherwise it wraps each of them. The lines are rebuilt with their own delimiters,
 * written back in one replaceTextRange, and the rebuilt block is selected.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comments or uncomments the lines touched by the selection with the comment syntax of the text's language
 * (the {@link LanguageDefinition} stored as widget data under {@link #LANGUAGE_KEY}); does nothing for
 * languages without comments.
 */
final class CommentAction extends EditorAction {

    /**
     * Widget data key for a LanguageDefinition on the StyledText; any other value, or none, makes
     * apply do nothing.
     */
    static final String LANGUAGE_KEY = "nortania.language";

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD1 | '/', new CommentAction());
    }

    private CommentAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Object language = text.getData(LANGUAGE_KEY);
        // definition is bound only when the stored data is a LanguageDefinition; otherwise syntax
        // stays null and apply returns.
        String[] syntax = language instanceof LanguageDefinition definition ? getCommentSyntax(definition.getLanguageId()) : null;
        if (syntax == null) {
            return;
        }
        String prefix = syntax[0];
        String suffix = syntax[1];

        Point lines = getSelectedLines(text);
        // allCommented is ANDed over the non-blank lines, so one uncommented line makes the whole
        // block get commented; blank lines do not vote.
        boolean allCommented = true;
        boolean anyText = false;
        for (int line = lines.x; line <= lines.y; line++) {
            String content = text.getLine(line).strip();
            if (!content.isEmpty()) {
                anyText = true;
                // For Java, the line "  // x" strips to "// x", which starts with "//" and ends
                // with the empty suffix, so it counts as commented.
                allCommented &= content.startsWith(prefix) && content.endsWith(suffix);
            }
        }
        // With only blank lines selected there is nothing to toggle and the text stays untouched.
        if (!anyText) {
            return;
        }

        int start = text.getOffsetAtLine(lines.x);
        // The range stops at the content end of the last line, so that line's delimiter stays
        // outside the replacement.
        int end = getLineContentEnd(text, lines.y);
        StringBuilder result = new StringBuilder();
        for (int line = lines.x; line <= lines.y; line++) {
            String content = text.getLine(line);
            if (content.isBlank()) {
                result.append(content);
            } else if (allCommented) {
                result.append(uncomment(content, prefix, suffix));
            } else {
                result.append(prefix).append(' ').append(content).append(suffix.isEmpty() ? "" : " " + suffix);
            }
            if (line < lines.y) {
                // Each delimiter is read from the widget per line, so mixed line endings survive
                // the rewrite.
                result.append(getDelimiterAfter(text, line));
            }
        }
        text.replaceTextRange(start, end - start, result.toString());
        text.setSelection(start, start + result.length());
    }

    @NotNull
    private static String uncomment(@NotNull String content, @NotNull String prefix, @NotNull String suffix) {
        // indent counts the leading whitespace so that it can be restored. Example: "  // x" gives
        // indent 2 and body "// x", then " x", then "x", and the result is "  x".
        int indent = content.length() - content.stripLeading().length();
        String body = content.strip();
        body = body.substring(prefix.length(), body.length() - suffix.length());
        if (body.startsWith(" ")) {
            body = body.substring(1);
        }
        // Only one space is dropped on each side, matching what commenting adds, so "//   a" turns
        // back into "  a". The trailing space is dropped only when there is a suffix, because line
        // comments add none.
        if (!suffix.isEmpty() && body.endsWith(" ")) {
            body = body.substring(0, body.length() - 1);
        }
        return content.substring(0, indent) + body;
    }

    /** Returns the comment start and end (empty for line comments), or null if the language has no comments. */
    private static String @Nullable [] getCommentSyntax(@NotNull Language language) {
        // Line-comment languages get an empty suffix, so the endsWith check in apply passes for
        // them and commenting appends nothing.
        return switch (language) {
            case CPP, Csharp, Dart, Go, Groovy, Java, JavaScript, Kotlin, ObjC, Odin, Pascal, PHP, Rust, Scala, Swift, V,
                 Verilog, Zig, ANTLR -> new String[] {"//", ""};
            case CMake, Crystal, Gettext, Nim, Nix, Perl, PowerShell, Properties, Python, Ruby, ShellScript, TCL, TOML,
                 YAML -> new String[] {"#", ""};
            case Clojure, InnoSetup, Mumps, X86 -> new String[] {";", ""};
            case Lua, SQL, VHDL -> new String[] {"--", ""};
            case Basic -> new String[] {"'", ""};
            case Cmd -> new String[] {"::", ""};
            case Forth -> new String[] {"\\", ""};
            case CSS -> new String[] {"/*", "*/"};
            case HTML, XML, MarkDown -> new String[] {"<!--", "-->"};
            case Erb -> new String[] {"<%#", "%>"};
            // null makes apply return without changing the text for None and JSON.
            case None, JSON -> null;
        };
    }
}
