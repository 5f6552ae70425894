/*
 * Filters the dialog's property list into the table from the search panel's text. With no pattern,
 * only properties visible without a filter are shown. With a pattern, a property matches by key or
 * description. It also matches by its experimental or deprecated flag when the pattern is a prefix
 * of that word at least three characters long. The result replaces the table's items, and the
 * table is then refreshed.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PropertyFilter extends ManagedProvider {

    PropertyFilter(SystemPropertiesDialog scPropertiesDialog, SearchPanel2 panel, EditorTable table,
                   SearchResultListener resultListener) {
        super(panel, table, resultListener);
        owner = scPropertiesDialog;
    }

    @Override
    protected void applyState(@Nullable String filterPattern, boolean caseSensitive, boolean regexSearch,
                              @NotNull EditorTable table) {
        // For example "exp" or "experim" turn this on, while "ex" is too short and "periment" does
        // not start the word; indexOf compares case-sensitively.
        boolean filterByExperimental = filterPattern != null && filterPattern.length() >= 3
                && "experimental".indexOf(filterPattern) == 0;
        boolean filterByDeprecated = filterPattern != null && filterPattern.length() >= 3
                && "deprecated".indexOf(filterPattern) == 0;

        List<SystemProperty> all = owner.properties;
        List<SystemProperty> filtered;
        if (all.size() > 0) {
            filtered = new ArrayList<>(all.size());
            if (filterPattern != null) {
                // The same predicate is tested against key and description, and a property is
                // added once even if several conditions hold.
                Predicate<CharSequence> test = TrailingSpaceWrapperFactory.DEFAULT
                        .createPattern(filterPattern);
                for (SystemProperty property : all) {
                    if (test.test(property.getKey())
                            || test.test(property.getDescription())
                            || (filterByExperimental && property.isExperimental())
                            || (filterByDeprecated && property.isDeprecated())) {
                        filtered.add(property);
                    }
                }
            } else {
                for (SystemProperty property : all) {
                    if (property.isVisibleWithoutFilter()) {
                        filtered.add(property);
                    }
                }
            }
        } else {
            // An empty list is passed on as it is rather than copied.
            filtered = all;
        }

        table.applyItems(filtered, false, true);
        table.refresh();
    }

    final SystemPropertiesDialog owner;
}
