/*
 * Base for completion providers that show a stored item list in an EditorTable, narrowed by the
 * current pattern. Callers pass the full list to setFilteredItems, which calls refresh. The
 * superclass then calls applyState with the pattern, and the subclass's filterItems does the
 * matching. A null panel or table ends in an IllegalArgumentException raised by fail.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPatternCompletion extends ManagedProvider {
    /**
     * Unfiltered source list; null until setFilteredItems is first called, and read as an empty
     * list while null.
     */
    private java.util.List filteredItems;

    protected AbstractPatternCompletion(@NotNull SearchPanel2 panel, @NotNull EditorTable table, @Nullable SearchResultListener resultListener) {
        super(panel, table, resultListener);
        if (panel == null) {
            fail(0);
        }

        if (table == null) {
            fail(1);
        }

        this.refresh();
    }

    @Override
    protected void applyState(@Nullable String pattern, boolean regularExpressions, boolean flag, @NotNull EditorTable table) {
        if (table == null) {
            fail(2);
        }

        // A null pattern or an empty list skips filterItems, so the table receives the list
        // unchanged.
        java.util.List items = this.filteredItems != null ? this.filteredItems : Collections.emptyList();
        if (pattern != null && items.size() > 0) {
            items = this.filterItems(items, pattern, regularExpressions);
        }

        table.applyItems(items, false, true);
    }

    /**
     * Must return the subset of items matching pattern; regularExpressions says whether the
     * pattern is treated as a regular expression.
     */
    protected abstract java.util.List filterItems(java.util.List items, String pattern, boolean regularExpressions);

    public final void setFilteredItems(java.util.List filteredItems) {
        this.filteredItems = filteredItems;
        this.refresh();
    }

    /**
     * Codes 0 and 1 name arguments 0 and 1; code 2 names argument 3, the table's position in
     * applyState.
     */
    private static void fail(int code) {
        Object[] args = new Object[1];
        switch (code) {
            case 1:
                args[0] = "1";
                break;
            case 2:
                args[0] = "3";
                break;
            default:
                args[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
