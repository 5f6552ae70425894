/*
 * Immutable value holding a search pattern string and two boolean flags, all set once in the
 * constructor.
 */
package nortania;

public final class PatternOption {
    public final String pattern;
    public final boolean flagOne;
    public final boolean flagTwo;

    public PatternOption(String pattern, boolean flagOne, boolean flagTwo) {
        this.pattern = pattern;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }
}
