/*
 * Immutable value that pairs a column ID with its saved widths for zoom 1 and zoom 2; ColumnStore
 * builds it when reading and reads it back field by field when writing.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Structurally encodes a saved column width for a given {@link #columnId}.
 *
 * @see ColumnState#getColumnWidth(String)
 */
public final class ColumnWidth {
    private final String columnId;
    private final int width;
    private final int width2x;

    public ColumnWidth(@NotNull String columnId, int width, int width2x) {
        this.columnId = columnId;
        this.width = width;
        this.width2x = width2x;
    }

    @Override
    public String toString() {
        // Formats as the ID followed by width/width2x, for example "name: 80/160".
        return columnId + ": " + width + "/" + width2x;
    }

    public String getColumnId() {
        return columnId;
    }

    public int getWidth() {
        return width;
    }

    public int getWidth2x() {
        return width2x;
    }
}
