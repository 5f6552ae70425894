/*
 * Keeps column order and visibility in memory, loaded once from the property node, while widths
 * and sort orders are read from the node on each call inside a read transaction. Order and visible
 * IDs are stored as tab-joined strings, and widths and sort keys as child lists of nodes. Calling
 * update replaces the in-memory sets and then rewrites all of these entries in one write
 * transaction.
 */
package nortania;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link ColumnState} which reads and writes the column settings in a
 * {@link PropertyNode}.
 */
public final class ColumnStore implements ColumnState {
    private final PropertyNode store;
    /**
     * Iteration order is the column order read from "columnNames"; a duplicate ID keeps its first
     * position.
     */
    private final LinkedHashSet columnOrder;
    private final Set visibleColumns;

    public ColumnStore(@NotNull PropertyNode store) {
        this.store = store;
        columnOrder = new LinkedHashSet<>(split(store.getString("columnNames", null)));
        String visibleColumnNames = store.getString("visibleColumnNames", null);

        List visible = Collections.emptyList();
        if (visibleColumnNames != null) {
            visible = split(visibleColumnNames);
        }
        else {
            PropertyTree nodes = store.findChildList("visibleColumns");
            if (nodes != null) {
                // Read visibility from nodes, then remove them
                visible = SettingsHelper.readStrings(nodes);
                // The older child list is removed once read, and the visible IDs reach the flat
                // "visibleColumnNames" key only on the next update.
                store.remove("visibleColumns");
            }
        }
        // If neither the key nor the child list is present, no column is visible.
        visibleColumns = new HashSet<>(visible);
    }

    /**
     * Returns an unmodifiable view of the set of column IDs.
     *
     * @return column IDs.
     */
    @Override
    @NotNull
    public Set getColumnIds() {
        return Collections.unmodifiableSet(columnOrder);
    }

    /**
     * Queries visibility of a column.
     *
     * @param columnId column.
     *
     * @return whether column with given ID should be visible.
     */
    @Override
    public boolean isVisible(@NotNull String columnId) {
        return visibleColumns.contains(columnId);
    }

    @Override
    @Nullable
    public ColumnWidth getColumnWidth(@NotNull String columnId) {
        return (ColumnWidth)store.runInReadTransaction(() -> {
            PropertyTree widths = store.findChildList("columnWidths");
            if (widths != null) {
                PropertyNode node = widths.findNode("id", columnId);
                if (node != null) {
                    int width = node.getInt("width", 0);
                    int width2x = node.getInt("width2x", 0);
                    // When both widths are zero or less, no width counts as saved, so null is
                    // returned rather than a ColumnWidth of zeros.
                    if (width > 0 || width2x > 0) {
                        return new ColumnWidth(columnId, width, width2x);
                    }
                }
            }

            // No width yet
            return null;
        });
    }

    @Override
    @NotNull
    public List getSortOrders() {
        // The lambda returns either the parts read or an empty list, and Check.notNull wraps that
        // transaction result before the cast.
        return (List)Check.notNull((List)store.runInReadTransaction(() -> {
            PropertyTree sortOrders = store.findChildList("sortOrders");
            if (sortOrders == null) {
                // Fall back to the older key
                sortOrders = store.findChildList("sortOrder");
            }
            if (sortOrders != null) {
                // A node without an "id" yields null rather than a SortKey, and a missing
                // "reverse" means ascending.
                return sortOrders.readParts(node -> {
                    String key = node.getString("id", null);
                    boolean descending = node.getBoolean("reverse", false);
                    if (key != null) {
                        return new SortKey(key, descending);
                    }
                    else {
                        return null;
                    }
                });
            }

            // Not present
            return Collections.<SortKey>emptyList();
        }));
    }

    @Override
    public void update(@NotNull List columnIds, @NotNull List visibleColumnIds, @Nullable List sortOrders, @NotNull List columns) {
        // Every visible ID must also appear in the column list.
        Check.assertTrue(columnIds.containsAll(visibleColumnIds));

        CollectionUtils.replaceContents(columnOrder, columnIds);
        CollectionUtils.replaceContents(visibleColumns, visibleColumnIds);

        store.runInWriteTransaction(() -> {
            store.setString("columnNames", join(columnIds));
            // Visible IDs are sorted before joining, so the stored string does not depend on the
            // caller's list order, while column names keep the caller's order.
            store.setString("visibleColumnNames", join(CollectionUtils.toSortedList(visibleColumnIds)));

            // Store column widths
            PropertyTree widths = store.getOrCreateChildList("columnWidths");
            widths.writeParts(columns, (object, node) -> {
                ColumnWidth column = (ColumnWidth)object;
                node.setString("id", column.getColumnId());
                node.setInt("width", column.getWidth());
                node.setInt("width2x", column.getWidth2x());
            });

            // Only update sort order when it is present
            if (sortOrders != null) {
                // A null list leaves any stored sort orders untouched, including the older
                // "sortOrder" list.
                PropertyTree sortOrders2 = store.getOrCreateChildList("sortOrders");
                sortOrders2.writeParts(sortOrders, (object, node) -> {
                    SortKey key = (SortKey)object;
                    node.setString("id", key.getName());
                    node.setBoolean("reverse", key.isDescending());
                });
            }
            return null;
        });
    }

    @NotNull
    private static String join(@NotNull Collection columnIds) {
        StringBuilder result = new StringBuilder();
        for (Iterator it = columnIds.iterator(); it.hasNext(); ) {
            String columnName = (String)it.next();

            // Column names must not contain the separator
            Check.assertTrue(!columnName.contains("\t"));

            result.append(columnName);
            // The tab goes only between names: [a, b] becomes "a\tb", and an empty collection
            // gives an empty string.
            if (it.hasNext()) {
                result.append("\t");
            }
        }
        return result.toString();
    }

    private static List split(@Nullable String s) {
        // A null string, which means the key is missing, gives an empty list.
        return s != null ? TextUtil.split(s, "\t", false) : Collections.emptyList();
    }
}
