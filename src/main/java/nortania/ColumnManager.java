package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the columns of a table, their order, visibility and widths.
 */
public final class ColumnManager {
    /**
     * Columns in display order, where column names are eventually synced with the
     * {@link ColumnState}.
     */
    private final Map states = new LinkedHashMap<>();

    /**
     * States read in {@link #applyState(ColumnState)} for column names that do not map to any
     * existing column.
     */
    private final Map detachedStates = new LinkedHashMap<>();

    /**
     * Constructs an empty column manager.
     */
    public ColumnManager() {
    }

    /**
     * Adds a column to the column manager.
     *
     * @param info           new column, appended at the end.
     * @param defaultVisible whether the column should be visible by default.
     */
    public void addColumn(@NotNull ColumnDefinition info, boolean defaultVisible) {
        states.put(info, new ColumnEntry(defaultVisible, defaultVisible, 0, 0));
    }

    public void addColumnWithWidth(@NotNull ColumnDefinition column, boolean defaultVisible, int defaultWidth) {
        states.put(column, new ColumnEntry(defaultVisible, defaultVisible, defaultWidth, 0));
    }

    /**
     * Updates the column state from a {@link ColumnState}. The columns are ordered as in the given
     * state and take visibility and widths from it. Columns not present in the state are appended
     * with their current settings.
     */
    public void applyState(@NotNull ColumnState state) {
        // Clear previously detached states
        detachedStates.clear();

        // Add all existing columns in display order, so we can remove the found ones from this
        // map - those remaining are new columns
        Map byName = new LinkedHashMap<>();
        for (Iterator it = states.keySet().iterator(); it.hasNext(); ) {
            ColumnDefinition column = (ColumnDefinition)it.next();
            byName.put(column.getName3(), column);
        }

        // Add columns in stored order
        Map newStates = new LinkedHashMap<>();
        for (Iterator it = state.getColumnIds().iterator(); it.hasNext(); ) {
            String columnId = (String)it.next();
            ColumnDefinition column = (ColumnDefinition)byName.remove(columnId);

            boolean defaultVisible;
            boolean detached = column == null;
            if (detached) {
                defaultVisible = true;
            }
            else {
                defaultVisible = ((ColumnEntry)states.get(column)).defaultVisible;
            }
            boolean visible = state.isVisible(columnId);
            ColumnWidth width = state.getColumnWidth(columnId);
            ColumnEntry entry = new ColumnEntry(defaultVisible, visible, width != null ? width.getWidth() : 0, width != null ? width.getWidth2x() : 0);
            if (detached) {
                // Unknown column, keep its state separately
                detachedStates.put(columnId, entry);
            }
            else {
                newStates.put(column, entry);
            }
        }

        // Add remaining columns to states collection
        for (Iterator it = byName.keySet().iterator(); it.hasNext(); ) {
            ColumnDefinition column = (ColumnDefinition)byName.get(it.next());
            // Keep the settings that we have, including visibility
            newStates.put(column, (ColumnEntry)states.get(column));
        }

        // Replace manager contents with added and updated contents
        states.clear();
        states.putAll(newStates);
    }

    @NotNull
    public Collection getColumns() {
        return Collections.unmodifiableCollection(states.keySet());
    }

    /**
     * Returns all visible columns in display order.
     */
    @NotNull
    public List getVisibleColumns() {
        List visibleColumns = new ArrayList<>();
        for (Iterator it = states.keySet().iterator(); it.hasNext(); ) {
            ColumnDefinition column = (ColumnDefinition)it.next();
            if (((ColumnEntry)states.get(column)).visible) {
                visibleColumns.add(column);
            }
        }

        if (visibleColumns.isEmpty()) {
            // This would usually make no sense. Better revert to all default
            // visibilities.
            for (Iterator it = states.keySet().iterator(); it.hasNext(); ) {
                ColumnDefinition column = (ColumnDefinition)it.next();
                ColumnEntry entry = (ColumnEntry)states.get(column);
                entry.visible = entry.defaultVisible;
                if (entry.visible) {
                    visibleColumns.add(column);
                }
            }
        }
        return visibleColumns;
    }

    /**
     * Puts the given known columns first, in the given order, and marks them visible. All other
     * columns follow and are marked invisible.
     */
    public void setVisibleColumns(@NotNull List columns) {
        Map sorted = new LinkedHashMap<>();
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            ColumnDefinition object = (ColumnDefinition)it.next();
            ColumnEntry entry = (ColumnEntry)states.remove(object);
            if (entry == null) {
                continue; // Dismiss unknown element
            }
            entry.visible = true;
            sorted.put(object, entry);
        }
        for (Iterator it = states.keySet().iterator(); it.hasNext(); ) {
            ColumnDefinition object = (ColumnDefinition)it.next();
            ColumnEntry entry = (ColumnEntry)states.get(object);
            entry.visible = false;
            sorted.put(object, entry);
        }

        // Replace manager contents with sorted contents
        states.clear();
        states.putAll(sorted);
    }

    public int getColumnCount() {
        return states.size();
    }

    public int getHiddenCount() {
        return getColumnCount() - countVisible();
    }

    @NotNull
    public ColumnEntry getState(@NotNull ColumnDefinition column) {
        ColumnEntry entry = (ColumnEntry)states.get(column);
        return entry;
    }

    /**
     * Returns all set column widths from this column manager, sorted by column ID.
     *
     * @return column widths.
     */
    @NotNull
    public List getWidths() {
        List widths = new ArrayList<>(states.size());
        for (Iterator it = states.keySet().iterator(); it.hasNext(); ) {
            ColumnDefinition column = (ColumnDefinition)it.next();
            ColumnEntry state = (ColumnEntry)states.get(column);
            if (state.width > 0 || state.width2x > 0) {
                widths.add(new ColumnWidth(column.getName3(), state.width, state.width2x));
            }
        }
        widths.sort(Comparator.comparing((Function<ColumnWidth, String>)ColumnWidth::getColumnId));
        return widths;
    }

    /**
     * Populates this column manager with the given column widths. The column names are resolved
     * with the internal columns, where only those columns are updated which actually exist.
     *
     * @param widths column widths.
     */
    public void setWidths(List widths) {
        Map byName = new LinkedHashMap<>();
        for (Iterator it = states.keySet().iterator(); it.hasNext(); ) {
            ColumnDefinition column = (ColumnDefinition)it.next();
            byName.put(column.getName3(), column);
        }

        // Update existing columns from saved widths
        for (Iterator it = widths.iterator(); it.hasNext(); ) {
            ColumnWidth stored = (ColumnWidth)it.next();
            ColumnDefinition obj = (ColumnDefinition)byName.get(stored.getColumnId());
            if (obj == null) {
                continue;
            }
            // Replace state with a visible one using the stored widths
            ColumnEntry entry = new ColumnEntry(true, true, stored.getWidth(), stored.getWidth2x());
            states.put(obj, entry);
        }
    }

    private int countVisible() {
        int count = 0;
        for (Iterator it = states.values().iterator(); it.hasNext(); ) {
            if (((ColumnEntry)it.next()).isVisible()) {
                count++;
            }
        }
        return count;
    }
}
