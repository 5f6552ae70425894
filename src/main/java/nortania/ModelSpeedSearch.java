/*
 * Speed search over a SearchableList: matcher turns the typed text into a Predicate, and search
 * tests items from a start index chosen by the direction code, wrapping at the ends, and selects
 * the first match. Hide events from the model close the popup; with autoRefresh, refresh events
 * rerun the search.
 */
package nortania;

import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class ModelSpeedSearch extends SpeedSearch {

    private final SearchableList model;

    private final Function matcher;

    @NotNull
    public static SpeedSearch create(@NotNull SearchableList model, @NotNull Function matcher, boolean autoRefresh) {
        return new ModelSpeedSearch(model, matcher, autoRefresh);
    }

    private ModelSpeedSearch(@NotNull SearchableList model, @NotNull Function matcher, boolean autoRefresh) {
        super(model.getControl());
        this.model = model;
        this.matcher = matcher;
        model.addHideListener(() -> {
            this.hide();
        });

        if (autoRefresh) {
            model.addRefreshListener(() -> {
                this.refresh();
            });
        }
    }

    @Override
    protected boolean search(@NotNull String key, int direction) {
        Predicate matchFunction = (Predicate) this.matcher.apply(key);
        var size = this.model.getItemCount();
        if (size == 0) return false;
        // No selection (a negative index) counts as item 0.
        var selectedIndex = Math.max(this.model.getSelectedIndex(), 0);
        // Codes: -2 scans forward from the first item, 2 scans backward from the last, -1 and 1
        // start one step from the selection in their own direction, and 0 starts at the selection
        // itself; any other code throws.
        if (direction == -2) {
            selectedIndex = 0;
            direction = 1;
        } else if (direction == -1) {
            selectedIndex = wrapIndex(selectedIndex - 1, size);
        } else if (direction == 0) {
            direction = 1;
        } else if (direction == 1) {
            selectedIndex = wrapIndex(selectedIndex + 1, size);
        } else if (direction == 2) {
            selectedIndex = size - 1;
            direction = -1;
        } else {
            throw new UnknownValueException("unexpected " + direction);
        }

        // Each item is tested at most once: size 3, start 2, direction 1 visits 2, 0, 1, then
        // gives up.
        for(int i = 0; i < size; ++i) {
            var item = this.model.getItem(selectedIndex);
            if (item != null && matchFunction.test(item)) {
                this.model.select(item);
                return true;
            }

            selectedIndex = wrapIndex(selectedIndex + direction, size);
        }

        return false;
    }

}
