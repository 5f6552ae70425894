/*
 * Base for file list columns that show one text per entry. Subclasses supply formatValue, and
 * measuring, drawing and sorting all go through getDisplayText, which turns null into an empty
 * string.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * File list column showing one text value per entry, sized to the widest visible value.
 */
abstract class TextColumnRenderer extends Column {

  protected abstract String formatValue(FileEntry entry);

  protected TextColumnRenderer(@NotNull ColumnType type) {
    super(type);
  }

  @NotNull
  protected String getDisplayText(FileEntry entry) {
    final String text = formatValue(entry);
    return text != null ? text : "";
  }

  @Override
  public void measure(List<FileEntry> entries, int first, int last, int currentWidth, int tableWidth, int dpi, GC gc) {
    int maxWidth = 0;
    // Measures only rows first to last, clipped to the list size, so the width follows the widest
    // visible text. For example, a widest text of 80 px with paddings of 4 and 4 at dpi 2 gives 80
    // + 16 = 96.
    for (int i = first; i <= last && i < entries.size(); i++) {
      maxWidth = Math.max(maxWidth, gc.stringExtent(getDisplayText(entries.get(i))).x);
    }
    width = maxWidth + (getLeftPadding() + getRightPadding()) * dpi;
    textHeight = gc.stringExtent("").y;
  }

  @Override
  public void drawCell(FileEntry entry, int x, int y, int height, int dpi, GC gc, Device device) {
    drawText(getDisplayText(entry), x + getLeftPadding() * dpi, y, height, gc);
  }

  public int compareItems(FileEntry entry1, FileEntry entry2) {
    return getDisplayText(entry1).compareToIgnoreCase(getDisplayText(entry2));
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((FileEntry) o1, (FileEntry) o2);
  }
}
