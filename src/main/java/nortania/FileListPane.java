/*
 * Coordinates a file list: it owns the five columns, a separate priority order of those columns
 * used for sorting, the display flags that the columns and the table view read, and the table view
 * created in createTable. Entries always enter the table already sorted by getSortComparator.
 * Changing the primary column or the directory-first flag re-sorts the current items in place, and
 * column-order changes notify the single update callback. Nearly every method dereferences table,
 * so createTable must run first; only setDisplayOptions tolerates its absence.
 */
package nortania;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileListPane {

    static final @NotNull BooleanOption ignoreCaseExt = new IgnoreCaseExtSetting();

    private final NameColumn nameColumn;
    private final ExtensionColumn extColumn;
    private final SizeColumn sizeColumn;
    private final TimeColumnRenderer timeColumn;
    private final AttributeColumn attrColumn;
    /**
     * Fixed declaration order, used for layout and painting; sortedColumns holds the same columns
     * reordered by sort priority.
     */
    final List<Column> columns;
    private final List<Column> sortedColumns;
    final RedrawHub fileIcons;
    /**
     * Called per entry by NameColumn: null draws the name plainly, true strikes it out and false
     * draws it in italics.
     */
    final @NotNull Function<FileEntry, @Nullable Boolean> strikeoutFunction;
    /**
     * Entries matching this predicate are painted in the marked colours by FileTableView.
     */
    final @NotNull Predicate<FileEntry> dimmedPredicate;
    AbstractTableView table;
    DateFormat dateFormat;
    boolean bracketExt, extVisible, humanReadableSizes, zebraStripes;
    private boolean compareAttributes;
    private Runnable changeListener;
    boolean focused;
    boolean gridLines;

    public FileListPane(@NotNull RedrawHub fileIcons,
                        @NotNull Function<FileEntry, @Nullable Boolean> strikeoutFunction,
                        @NotNull Predicate<FileEntry> dimmedPredicate) {
        nameColumn = new NameColumn(this);
        extColumn = new ExtensionColumn(this);
        sizeColumn = new SizeColumn(this);
        timeColumn = new TimeColumnRenderer(this);
        attrColumn = new AttributeColumn();
        columns = List.of(nameColumn, extColumn, sizeColumn, timeColumn, attrColumn);
        sortedColumns = new ArrayList<>(columns);
        this.fileIcons = fileIcons;
        this.strikeoutFunction = strikeoutFunction;
        this.dimmedPredicate = dimmedPredicate;
    }

    /**
     * Stores the flags the columns read while painting. Before createTable there is nothing to
     * repaint, so it returns early. A re-sort happens only when compareAttributes actually changes
     * and there are at least two items to reorder; a redraw always follows otherwise.
     */
    public void setDisplayOptions(DateFormat dateFormat, boolean bracketExt, boolean extVisible, boolean humanReadableSizes,
                                  boolean zebraStripes, boolean gridLines, boolean compareAttributes) {
        this.dateFormat = dateFormat;
        this.bracketExt = bracketExt;
        this.extVisible = extVisible;
        this.humanReadableSizes = humanReadableSizes;
        this.zebraStripes = zebraStripes;
        this.gridLines = gridLines;
        boolean oldCompAttr = this.compareAttributes;
        this.compareAttributes = compareAttributes;

        if (table == null) {
            return;
        }
        if (oldCompAttr != compareAttributes && table.getItemCount() > 1) {
            resort();
        }
        table.redraw();
    }

    /**
     * Also binds primary-modifier+A on this table to ExcludeDirectoriesAction.
     */
    public void createTable(Composite parent) {
        table = new FileTableView(this, parent, parent);
        table.disableBuffering();
        ThemeSupport.setSkin("list", table.getTable());
        ShortcutManager.bind(new ExcludeDirectoriesAction(this), Shortcut.of(KeyModifiers.primaryModifier, 'A'),
                table.getTable());
    }

    public Control getControl() {
        return table.getContainer();
    }

    public void relayout() {
        table.focusTable();
    }

    public void addActivateListener(Runnable listener) {
        table.addEventListener(SWT.FocusIn, e -> listener.run());
    }

    public void setFocused(boolean focused) {
        if (focused == this.focused) {
            return;
        }
        this.focused = focused;
        table.redraw();
    }

    public void runOnUpdate(Runnable listener) {
        table.addDataListener(() -> listener.run());
    }

    public Control getCanvas() {
        return table.getTable();
    }

    /**
     * Lists the column labels in current sort priority, primary column first.
     */
    public @NotNull List<String> getColumnNames() {
        List<String> res = CollectionUtils.mapTo(sortedColumns, c -> c.sortColumn.label, new ArrayList<>());
        return res;
    }

    /**
     * An empty list resets the priority to declaration order. Otherwise names are promoted from
     * last to first so that the first name ends up in front; e.g. ["Size", "Time"] promotes Time,
     * then Size, giving Size, Time, then the rest. This does not re-sort the items.
     */
    public void setColumnOrder(@NotNull List<String> columnNames) {
        if (columnNames.isEmpty()) {
            CollectionUtils.replaceContents(sortedColumns, columns);
        } else {
            for (String colName : CollectionUtils.reversedCopy(columnNames)) {
                addColumnFirst(colName);
            }
        }
        fireChanged();
    }

    public @NotNull ColumnType getPrimarySortColumn() {
        ColumnType res = sortedColumns.get(0).sortColumn;
        return res;
    }

    /**
     * Unlike setColumnOrder, this re-sorts the current items immediately.
     */
    public void setPrimarySortColumn(@NotNull ColumnType col) {
        addColumnFirst(col.label);
        resort();
        fireChanged();
    }

    public void redraw() {
        table.redraw();
    }

    public @Nullable FileEntry getFocusedEntry() {
        return (FileEntry) table.getFocusedItem();
    }

    public List<FileEntry> getVisibleEntries() {
        return table.getItems();
    }

    public boolean isUpdating() {
        return table.hasSelectionInView();
    }

    /**
     * Returns -1 when nothing has focus; otherwise the position is in the raw item list, not the
     * visible one.
     */
    public int getFocusedIndex() {
        var focusedEntry = (FileEntry) table.getFocusedItem();
        return focusedEntry != null ? table.getRawItems().indexOf(focusedEntry) : -1;
    }

    public void setSelected(Set<FileEntry> selection, boolean selected) {
        table.setSelectionCollection(selected, selection);
    }

    public void toggleCurrent() {
        table.toggleCurrent();
    }

    /**
     * The index refers to the raw item list; out-of-range values throw from List.get.
     */
    public void selectIndex(int index) {
        table.setSelection(true, new FileEntry[]{(FileEntry) table.getRawItems().get(index)});
    }

    /**
     * Does nothing when something is already selected or the list is empty; otherwise selects the
     * first raw entry.
     */
    public void ensureSelection() {
        Set<FileEntry> selection = table.getSelectedItems();
        if (selection.isEmpty()) {
            List<FileEntry> rawEntries = table.getRawItems();
            if (rawEntries.size() > 0) {
                var first = rawEntries.get(0);
                table.setSelection(true, new FileEntry[]{first});
            }
        }
    }

    public int getRowCount() {
        return table.getItemCount();
    }

    public List<FileEntry> getEntries() {
        return table.getRawItems();
    }

    /**
     * Sorts with the current comparator and passes no saved view state.
     */
    public void setEntries(@NotNull List<FileEntry> entries) {
        setSortedEntries(entries, null);
    }

    public void bindAction(Action action, Shortcut shortcut) {
        ShortcutManager.bind(action, shortcut, table.getTable());
    }

    public void setDefaultAction(Action action) {
        table.addDoubleClickListener((element, x, y) -> action.run());
    }

    public void setClickHandler(MenuFiller f) {
        table.setContextMenu(new MenuFillerAdapter(f));
    }

    public void installDropTarget(TreeView treeView, DualPanelView dualPanelView, ApplicationContext appContext) {
        DropTargets.install(table, treeView, dualPanelView, appContext);
    }

    public void setAccessibleName(@Nullable String name) {
        name = Values.orDefault(name, "list");
        ThemeSupport.setSkin(name, table.getTable());
    }

    public FileEntry getEntry(int index) {
        return (FileEntry) Check.requireNonNull((FileEntry) table.getItem(index));
    }

    public Set<FileEntry> getSelectedEntries() {
        return table.getSelectedItems();
    }

    public int getSelectedCount() {
        return table.getSelectedItems().size();
    }

    public void setUpdateCallback(Runnable callback) {
        this.changeListener = callback;
    }

    /**
     * Returns a comparator that compares by the parent flag first, then optionally by the directory flag,
     * and finally by the columns in their current sort order.
     */
    public Comparator<FileEntry> getSortComparator() {
        return (f1, f2) -> {
            int res = VersionUtils.compareBooleans(f1.isParent(), f2.isParent());
            if (res == 0) {
                if (compareAttributes) {
                    res = VersionUtils.compareBooleans(f1.isDirectory(), f2.isDirectory());
                }
                if (res == 0) {
                    for (var col : sortedColumns) {
                        res = col.compare(f1, f2);
                        if (res != 0) {
                            break;
                        }
                    }
                }
            }
            return res;
        };
    }

    /**
     * Sorts a new list, so the caller's list is never reordered.
     */
    private void setSortedEntries(List<? extends FileEntry> entries, @Nullable Settings3 state) {
        List<FileEntry> sorted = CollectionUtils.toSortedList(entries, getSortComparator());
        table.setItems(sorted, false, state);
    }

    /**
     * Keeps the table's view state through the reload and restores the selection only if it was in
     * view beforehand.
     */
    private void resort() {
        boolean hasSelection = table.hasSelectionInView();
        setSortedEntries(table.getRawItems(), table.getState());
        if (hasSelection) {
            table.refreshSelection();
        }
    }

    private void fireChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /**
     * When Ext is chosen, Name is promoted first and Ext second, leaving Name directly behind Ext;
     * e.g. Name, Size, Ext becomes Ext, Name, Size.
     */
    private void addColumnFirst(String mcName) {
        // Sorting by extension uses the name column as the next criterion
        if (ColumnType.Ext.label.equals(mcName)) {
            promoteColumn(ColumnType.Name.label);
        }
        promoteColumn(mcName);
    }

    /**
     * Removing and then re-inserting keeps each column in the list exactly once.
     */
    private void promoteColumn(String mcName) {
        Column col = findColumn(mcName);
        sortedColumns.remove(col);
        sortedColumns.add(0, col);
    }

    /**
     * Unknown labels fall back to the name column rather than failing.
     */
    private Column findColumn(String mcName) {
        for (Column col : columns) {
            if (col.sortColumn.label.equals(mcName)) {
                return col;
            }
        }
        return nameColumn;
    }
}
