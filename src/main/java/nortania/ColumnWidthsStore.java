/*
 * Keeps a table's column widths in a preference child list: stored widths are applied when install
 * is called, and the table's current widths are written back when its control is disposed. Each
 * entry holds a column id plus two width values.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class ColumnWidthsStore {
    private final PropertyTree store;

    public ColumnWidthsStore(String name, PropertyNode prefs) {
        // The child list is created on first use, so load on a fresh preference node simply finds
        // no parts.
        this.store = prefs.getOrCreateChildList(name);
    }

    public void install(EditorTable table) {
        // Widths are applied before the dispose listener is added, so the table starts with the
        // stored layout and saves whatever layout it has at disposal.
        table.setColumnWidths(load());
        table.getControl().addListener(SWT.Dispose, e -> save(table.getColumnWidths()));
    }

    @NotNull
    private List<ColumnWidth> load() {
        return store.readParts(node -> {
            String columnId = node.getString("name", null);
            int width = node.getInt("width", 0);
            int width2x = node.getInt("width2x", 0);
            // An entry is rejected (null) when it has no name or when both widths are zero, e.g.
            // name "size" with width 0 and width2x 0.
            return columnId != null && (width != 0 || width2x != 0 ) ? new ColumnWidth(columnId, width, width2x) : null;
        });
    }

    private void save(List<ColumnWidth> columns) {
        store.writeParts(columns, (column, node) -> {
            node.setString("name", ((ColumnWidth) column).getColumnId());
            node.setInt("width", ((ColumnWidth) column).getWidth());
            node.setInt("width2x", ((ColumnWidth) column).getWidth2x());
        });
    }
}
