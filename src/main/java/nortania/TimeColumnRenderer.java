/*
 * Shows each entry's modification time as text using the owning list pane's date format, and sorts
 * entries so the larger time comes first.
 */
package nortania;

import java.util.Date;

/**
 * Modification time column of the file list, formatted with the list's date format; newest first.
 */
class TimeColumnRenderer extends TextColumnRenderer {

    final FileListPane owner;

    public TimeColumnRenderer(FileListPane owner) {
        super(ColumnType.Time);
        this.owner = owner;
    }

    @Override
    protected String formatValue(FileEntry e) {
        long time = e.getModifiedTime();
        // A time of zero or less, or a pane with no date format, gives an empty cell instead of a
        // formatted date.
        if (time <= 0 || owner.dateFormat == null) {
            return "";
        }
        return owner.dateFormat.format(new Date(time));
    }

    @Override
    public int compareItems(FileEntry entry1, FileEntry entry2) {
        // The result of compareLongs is negated, which reverses its order so that newer entries
        // sort before older ones.
        return -VersionUtils.compareLongs(entry1.getModifiedTime(), entry2.getModifiedTime());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileEntry) o1, (FileEntry) o2);
    }
}
