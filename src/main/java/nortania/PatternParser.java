/*
 * Turns a user's name pattern into a predicate built by GlobPredicate.parseList.
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class PatternParser {

    public
    @NotNull
    static Predicate parseFilter(@NotNull String pattern) {
        int n = pattern.length();
        // Quoting is detected by a length change. A pattern that unquote shortened goes to
        // parseList unchanged, with no word joining or case folding.
        pattern = TextUtil.unquote(pattern, '"');
        if (pattern.length() != n) {
            return GlobPredicate.parseList(pattern);
        }
        // Without wildcards, the space-separated words have to occur in order anywhere in the name
        if (!TextUtil.containsChar(pattern, '*') && !TextUtil.containsChar(pattern, '?') && !TextUtil.containsChar(pattern, ',')) {
            // For example, "foo bar" becomes "*foo*bar*".
            pattern = joinWildcards(pattern.split(" +"));
        }
        // A pattern with no uppercase letter matches case-insensitively: it is lowercased and
        // wrapped in IgnoreCasePredicate. Any uppercase letter keeps the match case-sensitive.
        if (!TextUtil.hasUpperCase(pattern)) {
            return new IgnoreCasePredicate(GlobPredicate.parseList(pattern.toLowerCase()));
        }
        return GlobPredicate.parseList(pattern);
    }

    @NotNull
    private static String joinWildcards(String[] parts) {
        StringBuilder pattern;
        pattern = new StringBuilder();
        pattern.append('*');
        for (String part : parts) {
            pattern.append(part);
            pattern.append('*');
        }
        return pattern.toString();
    }
}
