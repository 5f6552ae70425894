/*
 * Search function whose predicates are patterns built by the shared Patterns.factory from the
 * search text; subclasses still supply extractText.
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public abstract class PatternFunction extends SearchFunction {

    protected PatternFunction(boolean multiValued) {
        super(multiValued);
    }

    @Override
    @NotNull
    public Predicate createPredicate(@NotNull String text) {
        var pattern = Patterns.factory.createPattern(text);
        return pattern;
    }
}
