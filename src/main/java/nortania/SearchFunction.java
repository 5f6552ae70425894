package nortania;

import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class SearchFunction implements Function {

    private final boolean multiValued;


    @Nullable
    protected abstract String extractText(@NotNull Object item);

    @NotNull
    protected abstract Predicate createPredicate(@NotNull String text);

    protected SearchFunction(boolean multiValued) {
        this.multiValued = multiValued;
    }

    @NotNull
    public final Predicate createFilter(String text) {
        var pattern = this.createPredicate(text);
        var filter = (Predicate) (item) -> this.matches(pattern, item);
        return filter;
    }

    private boolean matches(@NotNull Predicate pattern, @NotNull Object item) {
        var text = this.extractText(item);
        if (text == null) return false;

        if (!this.multiValued) {
            return pattern.test(text);
        } else {
            // Treat the NUL character as separator between multiple values extracted from this object
            var i = 0;

            do {
                var separator = text.indexOf('\u0000', i);
                var matchText = separator >= 0 ? text.substring(i, separator) : text.substring(i);
                if (pattern.test(matchText)) return true;
                i = separator + 1;
            } while (i > 0);

            return false;
        }
    }

    @Override
    @NotNull
    public Object apply(Object text) {
        return this.createFilter((String) text);
    }
}
