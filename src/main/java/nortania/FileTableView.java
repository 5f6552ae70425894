/*
 * Paints the file list for FileListPane. paintRange lets the columns measure the visible rows, and
 * paintRows then fills each row's background, picks its text colour, has every column draw its
 * cell left to right, and adds zebra stripes, grid lines and rounded outlines around selected
 * runs. All display flags and columns come from the owning pane, and the colours come from the
 * FileTableTheme created in createPalette.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Component for listing files and directories
 */
class FileTableView extends AbstractTableView {

    Color  hiddenColor;
    Color  markedColor;
    Color  selectedHiddenColor;
    Color  selectedMarkedColor;
    Color  separatorColor;

    final Composite host;
    final FileListPane owner;

    FileTableView(FileListPane owner, Composite container, Composite host) {
        super(container);
        this.owner = owner;
        this.host = host;
    }

    @Override
    protected @NotNull ThemeColors2 createPalette(Display display) {
        return new FileTableTheme(this, display);
    }

    /**
     * Gives the state the new items and keeps only the selected entries that still exist, on a
     * copy so that the caller's set is untouched.
     */
    @Override
    protected Pair<Set<FileEntry>, Boolean> buildItemState(@NotNull List items, ListSelection oldState,
                                  List oldItems, @NotNull Set selection) {
        oldState.setItems(items);
        selection = new HashSet<>(selection);
        selection.retainAll(items);
        return new Pair<>(selection, Boolean.FALSE);
    }

    /**
     * Measures the columns from last to first, adding each width to x, so the name column (index
     * 0) sees the total width of the others and takes the remainder. The offsetX value is passed
     * as the table width.
     */
    @Override
    protected void paintRange(int first, int last, List items, int offsetX, int offsetY, GC gc, Event e) {
        if (last < first) {
            return;
        }
        int dpi = Metrics.getDpiFactorOf(host);
        int x = 0;
        for (int i = owner.columns.size(); i-- > 0;) {
            var col = owner.columns.get(i);
            col.measure(items, first, last, x, offsetX, dpi, gc);
            x += col.getWidth();
        }
    }

    @Override
    protected boolean isEditable() {
        return !owner.focused;
    }

    @Override
    protected void paintRows(List viewItems, Set selection, int width, int height,
                             int itemHeight, boolean hasFocus, ColorScheme colorScheme, GC gc, Event e) {
        if (viewItems.isEmpty()) {
            return;
        }
        // With the focus anchor at Placement.at, only the cursor entry is painted as selected,
        // whatever the real selection is.
        if (getFocusAnchor() == Placement.at) {
            FileEntry cursor = (FileEntry) getFocusedObject();
            selection = cursor != null ? Collections.singleton(cursor) : Collections.emptySet();
        }

        // The row's position in the full list drives zebra parity, so the stripes stay with their
        // rows when scrolling.
        int firstIndex = getRawItems().indexOf(viewItems.get(0));

        int dpi = Metrics.getDpiFactorOf(host);
        int y = 0, i = 0;
        while (i < viewItems.size()) {
            FileEntry item = (FileEntry) viewItems.get(i);
            boolean selected = selection.contains(item);

            Color bg = colorScheme.background;
            Color fg = colorScheme.highlight;
            if (selected) {
                if (owner.focused) {
                    bg = colorScheme.border;
                    fg = colorScheme.text;
                } else {
                    bg = colorScheme.foreground;
                    fg = colorScheme.text;
                }
            } else if (owner.zebraStripes && (i + firstIndex) % 2 == 1) {
                bg = colorScheme.foreground;
            }

            gc.setBackground(bg);
            gc.fillRectangle(0, y, width, itemHeight);

            // The parent entry keeps the scheme colours. Other entries use the marked colours if
            // the dimmed predicate matches, else the hidden colours if they are hidden. The
            // selected variants apply only when the pane is focused.
            if (!item.isParent()) {
                fg = owner.dimmedPredicate.test(item)
                        ? selected && owner.focused ? selectedMarkedColor : markedColor
                        : item.isHidden() ? selected && owner.focused ? selectedHiddenColor : hiddenColor : fg;
            }

            gc.setForeground(fg);

            int x = 0;
            for (var col : owner.columns) {
                col.drawCell(item, x, y, itemHeight, dpi, gc, e.display);
                x += col.getWidth();
            }

            y += itemHeight;
            i += 1;
        }
        // Continue the zebra stripes below the last item
        if (owner.zebraStripes) {
            while (y < height) {
                if (owner.zebraStripes && (i + firstIndex) % 2 == 1) {
                    gc.setBackground(colorScheme.foreground);
                    gc.fillRectangle(0, y, width, itemHeight);
                }
                y += itemHeight;
                i += 1;
            }
        }

        // Draws a 1-pixel separator at the left edge of each visible column, skipping the edge at
        // x = 0 and zero-width columns such as a hidden extension column.
        if (owner.gridLines) {
            gc.setBackground(separatorColor);
            int x = 0;
            for (var col : owner.columns) {
                if (col.width > 0 && x > 0) {
                    gc.fillRectangle(x, 0, 1, height);
                }
                x += col.width;
            }
        }

        // Outlines each run of consecutive selected rows with one rounded rectangle, with a line
        // width scaled by dpi and a corner arc of half a row. The line width and antialias setting
        // are restored afterwards.
        if (!isLocked()) {
            int aa = Metrics.enableAntialias(gc);
            int lw = gc.getLineWidth();
            gc.setForeground(colorScheme.border);
            gc.setLineWidth(dpi);
            int arc = itemHeight / 2;
            for (var selRange : findSelectedRanges((Set<FileEntry>) selection, (List<FileEntry>) viewItems)) {
                gc.drawRoundRectangle(0, selRange.start * itemHeight, width - 1, (selRange.end - selRange.start) * itemHeight - 1,
                        arc, arc);
            }
            gc.setLineWidth(lw);
            Metrics.restoreAntialias(gc, aa);
        }
    }

    protected void prepareDragEntry(FileEntry entry, int idx, ProcessingContext ctx, BooleanFlag pending) {

    }

    /**
     * Collects half-open row ranges of consecutive selected items; e.g. rows 1, 2 and 4 of 5
     * selected give [1,3) and [4,5). A run reaching the end is closed at items.size().
     */
    private List<IntRange> findSelectedRanges(Set<FileEntry> selection, List<FileEntry> items) {
        List<IntRange> res = new ArrayList<>();
        int pos = -1;

        for (int i = 0; i < items.size(); i++) {
            FileEntry item = items.get(i);
            if (selection.contains(item)) {
                if (pos < 0) {
                    pos = i;
                }
            } else if (pos >= 0) {
                res.add(new IntRange(pos, i));
                pos = -1;
            }
        }
        if (pos >= 0) {
            res.add(new IntRange(pos, items.size()));
        }
        return res;
    }

    @Override
    protected void prepareDragAt(Object item, int pos, ProcessingContext ctx, BooleanFlag pending) {
        prepareDragEntry((FileEntry) item, pos, ctx, pending);
    }
}
