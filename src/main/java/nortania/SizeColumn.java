/*
 * Shows entry sizes as text and sorts by them. Directories with a negative size read "DIR"; other
 * values use the human-readable count format or US-style digit grouping, depending on the pane's
 * flag.
 */
package nortania;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

class SizeColumn extends TextColumnRenderer {

    /**
     * Locale.US fixes the grouping separator regardless of the user's locale.
     */
    private final NumberFormat integerFormat = DecimalFormat.getIntegerInstance(Locale.US);

    final FileListPane owner;

    public SizeColumn(FileListPane owner) {
        super(ColumnType.Size);
        this.owner = owner;
    }

    @Override
    protected String formatValue(FileEntry e) {
        long size = e.getSize();
        return size < 0 && e.isDirectory()
                ? "DIR"
                : owner.humanReadableSizes
                ? TextUtil.formatCount(size)
                : integerFormat.format(size);
    }

    /**
     * Negates compareLongs, reversing its order for this column.
     */
    @Override
    public int compareItems(FileEntry entry1, FileEntry entry2) {
        return -VersionUtils.compareLongs(entry1.getSize(), entry2.getSize());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileEntry) o1, (FileEntry) o2);
    }
}
