/*
 * Base type for the list's columns: each column measures itself over a range of entries, draws one
 * cell per row and doubles as a comparator for sorting. measure must run before drawCell, because
 * it sets width and textHeight, which drawing and layout read.
 */
package nortania;

import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

abstract class Column implements Comparator {

    /**
     * Used by FileListPane as the column's identity: its label is matched when finding and
     * ordering columns.
     */
    final ColumnType sortColumn;
    protected int width;
    protected int textHeight;

    public abstract void measure(List<FileEntry> entries, int first, int last, int currentWidth, int tableWidth, int dpi, GC gc);

    public abstract void drawCell(FileEntry entry, int x, int y, int height, int dpi, GC gc, Device device);

    protected Column(@NotNull ColumnType sortCol) {
        this.sortColumn = sortCol;
    }

    protected int getLeftPadding() {
        return 2;
    }

    protected int getRightPadding() {
        return 2;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Centres the text vertically using textHeight from the last measure; e.g. a row height of 20
     * and a text height of 14 give dy = 3.
     */
    protected void drawText(String text, int x, int y, int height, GC gc) {
        int dy = (height - textHeight) / 2;
        gc.drawString(text, x, y + dy, true);
    }
}
