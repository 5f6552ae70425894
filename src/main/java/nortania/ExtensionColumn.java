/*
 * Shows a file's extension in its own column and sorts by it. When the pane hides extensions, the
 * column measures to zero width and draws nothing, so the other columns close the gap.
 */
package nortania;

import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

class ExtensionColumn extends TextColumnRenderer {

    final FileListPane owner;

    public ExtensionColumn(FileListPane owner) {
        super(ColumnType.Ext);
        this.owner = owner;
    }

    @Override
    public void measure(List<FileEntry> entries, int first, int last, int currentWidth, int tableWidth, int dpi, GC gc) {
        // A zero width means paintRange adds no space for this column, and the grid-line loop
        // skips it.
        if (owner.extVisible) {
            super.measure(entries, first, last, currentWidth, tableWidth, dpi, gc);
        } else {
            width = 0;
        }
    }

    @Override
    public void drawCell(FileEntry entry, int x, int y, int height, int dpi, GC gc, Device device) {
        if (owner.extVisible) {
            drawText(getDisplayText(entry), x + getLeftPadding() * dpi, y, height, gc);
        }
    }

    /**
     * Directories, and names with no extension, yield an empty string, so they sort before or
     * among the other empty values rather than failing on null.
     */
    @Override
    protected String formatValue(FileEntry e) {
        if (e.isDirectory()) {
            return "";
        }
        String ext = PathUtils2.getExtension(e.getName());
        return ext != null ? TextUtil.removeChar(ext, '\r') : "";
    }

    /**
     * With the ignore-case option on, both extensions are upper-cased with Locale.ROOT before the
     * version comparison, so "pdf" and "PDF" compare equal and the next sort column decides.
     */
    @Override
    public int compareItems(FileEntry entry1, FileEntry entry2) {
        String ext1 = formatValue(entry1);
        String ext2 = formatValue(entry2);
        if (FileListPane.ignoreCaseExt.getValue()) {
            ext1 = ext1.toUpperCase(Locale.ROOT);
            ext2 = ext2.toUpperCase(Locale.ROOT);
        }
        return VersionUtils.compareVersions(ext1, ext2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileEntry) o1, (FileEntry) o2);
    }
}
