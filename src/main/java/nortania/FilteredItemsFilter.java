/*
 * Filters the shortcut table rows against the search pattern. A row matches when the pattern
 * matches its action name or, failing that, its description. After the filter state is applied,
 * the current selection is applied to the table again.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FilteredItemsFilter extends AbstractPatternCompletion {
    final KeyboardShortcutsPanel owner;

    FilteredItemsFilter(KeyboardShortcutsPanel owner, SearchPanel2 searchPanel, EditorTable table, SearchResultListener listener) {
        super(searchPanel, table, listener);
        this.owner = owner;
    }

    @Override
    protected List filterItems(List items, String pattern, boolean flag) {
        // The predicate is built once per call and used for every item.
        Predicate predicate = Patterns.factory.createPattern(pattern);
        // The list is sized for the case where every item matches.
        List result = new ArrayList(items.size());
        Iterator iterator = items.iterator();

        // The outer loop runs only once: it returns after the iterator is used up.
        while(true) {
            while(iterator.hasNext()) {
                ActionEntry2 entry = (ActionEntry2)iterator.next();
                boolean matches = predicate.test(entry.node.getName());
                String description = entry.node.getDescription();
                if (!matches && description != null) {
                    // The description is tested only when the name did not match and a description
                    // exists.
                    matches = predicate.test(description);
                }

                if (matches) {
                    result.add(entry);
                }
            }

            return result;
        }
    }

    @Override
    protected void applyState(@Nullable String pattern, boolean flag1, boolean flag2, @NotNull EditorTable table) {
        super.applyState(pattern, flag1, flag2, table);
        // The table's current selection is passed back to select after the superclass has applied
        // the new state.
        table.select(table.getSelectedItems());
    }
}
