/*
 * Keeps an ordered list of search patterns, newest first, plus a regular-expressions flag and a
 * current pattern. addPattern removes every copy of a pattern before putting it at the front, so
 * that path never creates duplicates. addAllPatterns appends without that check. Callers see the
 * list only through a read-only view.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PatternHistory2 {
    /**
     * Index 0 holds the pattern most recently added through addPattern.
     */
    private final List patterns = new ArrayList();
    private boolean regularExpressions;
    @Nullable
    private String currentPattern;

    public PatternHistory2() {
    }

    public final boolean isRegularExpressions() {
        return this.regularExpressions;
    }

    public void setRegularExpressions(boolean regularExpressions) {
        this.regularExpressions = regularExpressions;
    }

    public final void setCurrentPattern(@Nullable String currentPattern) {
        this.currentPattern = currentPattern;
    }

    @NotNull
    public final List getPatterns() {
        // The view shows later changes but rejects writes, so edits must go through addPattern and
        // removePattern.
        List result = Collections.unmodifiableList(this.patterns);
        if (result == null) {
            fail(0);
        }
        return result;
    }

    protected void addAllPatterns(@NotNull List patterns) {
        if (patterns == null) {
            fail(1);
        }

        this.patterns.addAll(patterns);
    }

    public void addPattern(@NotNull String pattern) {
        if (pattern == null) {
            fail(2);
        }

        // Example: with history [b, a], addPattern("a") first removes a, giving [b], then inserts
        // it at index 0, giving [a, b].
        this.removePattern(pattern);
        this.patterns.add(0, pattern);
    }

    public void removePattern(@NotNull String pattern) {
        if (pattern == null) {
            fail(3);
        }

        // List.remove drops only the first match, so the loop repeats until no copy is left.
        while(this.patterns.remove(pattern)) {
            ;
        }

    }

    /**
     * Codes 1 to 3 are null arguments, reported as argument 0 with an IllegalArgumentException.
     * Any other code is a null return, reported with an IllegalStateException.
     */
    private static void fail(int code) {
        String format;
        int argCount;
        switch(code) {
            case 1:
            case 2:
            case 3:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
            default:
                format = "@NotNull method must not return null";
        }

        switch(code) {
            case 1:
            case 2:
            case 3:
                argCount = 1;
                break;
            default:
                argCount = 0;
        }

        Object[] args = new Object[argCount];
        switch(code) {
            case 1:
            case 2:
            case 3:
                args[0] = "0";
                break;
            default:
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch(code) {
            case 1:
            case 2:
            case 3:
                exception = new IllegalArgumentException(message);
                break;
            default:
                exception = new IllegalStateException(message);
        }

        throw exception;
    }
}
