/*
 * Gives speed search the text to match on each table row. That text is the entry's file name, and
 * the matchCase flag is passed straight to PatternFunction.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameLabelProvider extends PatternFunction {
    final SearchPanel owner;

    NameLabelProvider(SearchPanel owner, boolean matchCase) {
        super(matchCase);
        this.owner = owner;
    }

    protected String fileName(@NotNull PathEntry2 t) {
        return t.path.getFileName().toString();
    }

    @Override
    protected String extractText(@NotNull Object o) {
        return fileName((PathEntry2) o);
    }
}
