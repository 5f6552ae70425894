/*
 * Renders the attribute column as text taken from each entry's link target. Off macOS, the
 * graphics context's font is swapped for the default font around both measuring and drawing, and
 * the previous font is restored afterwards. On macOS the inherited text rendering runs unchanged.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

class AttributeColumn extends TextColumnRenderer {

    public AttributeColumn() {
        super(ColumnType.Attr);
    }

    /**
     * Measures with the default font so the width matches the font used in drawCell. The finally
     * block puts the caller's font back even if measuring throws, because later columns share the
     * same GC.
     */
    @Override
    public void measure(List<FileEntry> entries, int first, int last, int currentWidth, int tableWidth, int dpi, GC gc) {
        if (Platform2.isMac()) {
            super.measure(entries, first, last, currentWidth, tableWidth, dpi, gc);
            return;
        }
        Font prev = gc.getFont();
        gc.setFont(SwtThreads.getDisposer().getDefaultFont());
        try {
            super.measure(entries, first, last, currentWidth, tableWidth, dpi, gc);
        } finally {
            gc.setFont(prev);
        }
    }

    /**
     * Uses the same font swap as measure so the drawn text fits the measured width; the restore
     * keeps other columns on their own font.
     */
    @Override
    public void drawCell(FileEntry entry, int x, int y, int height, int dpi, GC gc, Device device) {
        if (Platform2.isMac()) {
            super.drawCell(entry, x, y, height, dpi, gc, device);
            return;
        }
        Font prev = gc.getFont();
        gc.setFont(SwtThreads.getDisposer().getDefaultFont());
        try {
            super.drawCell(entry, x, y, height, dpi, gc, device);
        } finally {
            gc.setFont(prev);
        }
    }

    @Override
    protected String formatValue(FileEntry entry) {
        return entry.getLinkTarget();
    }

    /**
     * Reserves 4 units on the right instead of the base 2.
     */
    @Override
    protected int getRightPadding() {
        return 4;
    }
}
