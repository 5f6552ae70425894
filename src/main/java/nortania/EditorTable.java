package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Table viewer over an SWT table: row objects rendered by {@link ColumnDefinition}s, with sorting, selection and context menu. */
public final class EditorTable implements DisposeCheck, SearchableList {
  private final Table table;
  private final List<ColumnDefinition> allColumns = new ArrayList<>();
  private final List<ColumnDefinition> visibleColumns = new ArrayList<>();
  private final List<Runnable> changeListeners = new ArrayList<>();
  private final List<Runnable> selectionListeners = new ArrayList<>();
  private List<Object> items = new ArrayList<>();
  private SortKey[] sortKeys = new SortKey[0];
  private boolean sortable;
  private boolean selectable = true;
  private @Nullable Comparator<Object> comparator;
  private @Nullable ColumnComparator itemComparator;
  private @Nullable ColorProvider colorProvider;
  private @Nullable Action defaultAction;
  private @Nullable MenuFiller menuFiller;
  private int preferredRows = -1;
  private int preferredWidth = SWT.DEFAULT;
  private int preferredHeight = SWT.DEFAULT;

  /** Registers the table colours in the theme. */
  public static void apply(@NotNull ThemeColorMap theme) {
    theme.setRgb("table.auxiliary.foregroundDark", new RGB(96, 96, 96));
    theme.setRgb("table.auxiliary.foregroundLight", new RGB(160, 160, 160));
  }

  private final List<Runnable> hideListeners = new ArrayList<>();

  /** A table directly in a (popup) shell gets no border. */
  public EditorTable(boolean multiSelection, @NotNull Composite parent) {
    int border = parent instanceof Shell ? SWT.NONE : SWT.BORDER;
    table = new Table(parent, SWT.FULL_SELECTION | border | (multiSelection ? SWT.MULTI : SWT.SINGLE));
    table.addListener(SWT.Selection, e -> {
      if (!selectable) {
        table.deselectAll();
        return;
      }
      fire(selectionListeners);
    });
    table.addListener(SWT.DefaultSelection, e -> {
      if (defaultAction != null) {
        defaultAction.run();
      }
    });
    table.addListener(SWT.MeasureItem, e -> dispatchMouse(e, true));
    table.addListener(SWT.EraseItem, e -> {
      e.detail &= ~SWT.FOREGROUND; // the columns paint the text
      if ((e.detail & SWT.SELECTED) != 0) { // the theme's table background would cover the native selection
        Metrics.paintSelectionBackground(e);
        e.gc.fillRectangle(e.x, e.y, e.width, e.height);
        e.detail &= ~SWT.SELECTED;
      }
    });
    table.addListener(SWT.PaintItem, e -> {
      Metrics.paintSelectionForeground(e);
      dispatchMouse(e, false);
    });
    table.addListener(SWT.MenuDetect, e -> {
      if (menuFiller == null) {
        return;
      }
      Menu old = table.getMenu();
      if (old != null) {
        old.dispose();
      }
      Menu menu = new Menu(table);
      menuFiller.fillMenu(new MenuBuilder(false, menu));
      table.setMenu(menu);
    });
    table.addListener(SWT.Hide, e -> fire(hideListeners));
    table.addListener(SWT.Dispose, e -> {
      for (ColumnDefinition column : allColumns) {
        column.removeListener2(this);
      }
    });
  }

  /** Lets the column of the cell measure (SWT.MeasureItem) or paint (SWT.PaintItem) it. */
  private void dispatchMouse(Event e, boolean down) {
    Object row = e.item.getData();
    if (row != null && e.index < visibleColumns.size()) {
      ColumnDefinition column = visibleColumns.get(e.index);
      if (down) {
        column.onMouseDown(e, row);
      } else {
        column.onMouseUp(e, row);
      }
    }
  }

  private static void fire(List<Runnable> listeners) {
    for (Runnable r : new ArrayList<>(listeners)) {
      r.run();
    }
  }

  @Override
  public boolean isDisposed() {
    return table.isDisposed();
  }

  @Override
  public @NotNull Control getControl() {
    return table;
  }

  public @NotNull Table getTable() {
    return table;
  }

  // ---- columns ----

  public void addColumn(@NotNull ColumnDefinition column) {
    allColumns.add(column);
    column.addListener4(this);
    if (column.isVisible()) {
      visibleColumns.add(column);
      createSwtColumn(column, SWT.DEFAULT);
    }
  }

  public void addColumn(@NotNull ColumnDefinition column, boolean resizable, int width) {
    allColumns.add(column);
    column.addListener4(this);
    visibleColumns.add(column);
    createSwtColumn(column, width).setResizable(resizable);
  }

  private TableColumn createSwtColumn(ColumnDefinition column, int width) {
    TableColumn tc = new TableColumn(table, SWT.LEFT);
    tc.setText(String.valueOf(column.getName3()));
    tc.setWidth(width == SWT.DEFAULT ? 100 : width);
    tc.addListener(SWT.Selection, e -> {
      if (!sortable || column.getComparator() == null) {
        return;
      }
      boolean descending = sortKeys.length > 0 && sortKeys[0].getName().equals(column.getName3()) && !sortKeys[0].isDescending();
      setSortKeys(new SortKey[] {new SortKey(column.getName3(), descending)});
    });
    return tc;
  }

  /** Adds a single text column rendering the rows with the given label provider. */
  public void setLabelProvider(@NotNull ColumnDefinition labels) {
    addColumn(labels);
  }

  public void setSelectionPolicy(@NotNull ColumnDefinition checkColumn) {
    addColumn(checkColumn, false, 0); // a check box in each row, though the column is not isVisible() (not a data column)
  }

  public @NotNull List<ColumnDefinition> getAllColumns() {
    return new ArrayList<>(allColumns);
  }

  public @NotNull List<ColumnDefinition> getVisibleColumns() {
    return new ArrayList<>(visibleColumns);
  }

  public void setVisibleColumns(@NotNull List<ColumnDefinition> columns) {
    for (TableColumn tc : table.getColumns()) {
      tc.dispose();
    }
    visibleColumns.clear();
    for (ColumnDefinition column : columns) {
      visibleColumns.add(column);
      createSwtColumn(column, SWT.DEFAULT);
    }
    refresh();
  }

  public @NotNull List<ColumnWidth> getColumnWidths() {
    List<ColumnWidth> widths = new ArrayList<>();
    TableColumn[] tcs = table.getColumns();
    int dpi = Math.max(1, Metrics.getDpiFactorOf(table));
    for (int i = 0; i < tcs.length; i++) {
      widths.add(new ColumnWidth(visibleColumns.get(i).getName3(), tcs[i].getWidth() / dpi, tcs[i].getWidth()));
    }
    return widths;
  }

  public void setColumnWidths(@NotNull List<ColumnWidth> widths) {
    TableColumn[] tcs = table.getColumns();
    int dpi = Math.max(1, Metrics.getDpiFactorOf(table));
    for (ColumnWidth width : widths) {
      for (int i = 0; i < tcs.length; i++) {
        if (visibleColumns.get(i).getName3().equals(width.getColumnId())) {
          tcs[i].setWidth(dpi > 1 && width.getWidth2x() > 0 ? width.getWidth2x() : width.getWidth() * dpi);
        }
      }
    }
  }

  // ---- appearance and size ----

  public void configureDefaults() {
    table.setHeaderVisible(visibleColumns.size() > 1);
    table.setLinesVisible(false);
  }

  public void setHeaderVisible(boolean visible) {
    table.setHeaderVisible(visible);
  }

  public void setLinesVisible(boolean visible) {
    table.setLinesVisible(visible);
  }

  /** Sizes the table to show {@code rows} rows in {@code width} pixels. */
  public void setPreferredSize(int rows, int width) {
    preferredRows = rows;
    preferredWidth = width;
    preferredHeight = SWT.DEFAULT;
    updateLayout();
  }

  public void setPreferredSize(@NotNull Point size) {
    preferredRows = -1;
    preferredWidth = size.x;
    preferredHeight = size.y;
    updateLayout();
  }

  /** Spreads the space of the table over its columns and applies the preferred size. */
  public void updateLayout() {
    int height = preferredHeight;
    if (preferredRows >= 0) {
      height = preferredRows * table.getItemHeight() + (table.getHeaderVisible() ? table.getHeaderHeight() : 0) + 2 * table.getBorderWidth();
    }
    Object data = table.getLayoutData();
    if (data instanceof GridData gd) {
      gd.widthHint = preferredWidth;
      gd.heightHint = height;
    }
    if (preferredWidth != SWT.DEFAULT || height != SWT.DEFAULT) { // kept by the grid the table is placed in later
      SizeUtils.setExplicitSize(table, new Point(preferredWidth, height));
    }
    table.setSize(table.computeSize(preferredWidth, height));
    TableColumn[] tcs = table.getColumns();
    if (tcs.length == 1 && preferredWidth != SWT.DEFAULT) {
      tcs[0].setWidth(preferredWidth - 2 * table.getBorderWidth());
    }
    for (TableColumn tc : tcs) {
      if (tc.getWidth() == 0) {
        tc.pack();
      }
    }
  }

  public void redraw() {
    table.redraw();
  }

  // ---- sorting ----

  public void enableSorting() {
    sortable = true;
  }

  public boolean isSortable() {
    return sortable;
  }

  public void setSortKeys(@NotNull SortKey[] keys) {
    sortable = true;
    sortKeys = keys.clone();
    TableColumn[] tcs = table.getColumns();
    if (keys.length > 0) {
      for (int i = 0; i < tcs.length; i++) {
        if (visibleColumns.get(i).getName3().equals(keys[0].getName())) {
          table.setSortColumn(tcs[i]);
          table.setSortDirection(keys[0].isDescending() ? SWT.DOWN : SWT.UP);
        }
      }
    }
    refresh();
  }

  public @NotNull SortKey[] getSortOrder() {
    return sortKeys.clone();
  }

  /** Orders rows first by this comparator (e.g. excluded rows last); {@code null} removes it. */
  public void setComparator(@Nullable Comparator comparator) {
    this.comparator = comparator;
  }

  /** Orders rows by this column comparator when no sort key applies. */
  public void setItemComparator(@Nullable ColumnComparator itemComparator) {
    this.itemComparator = itemComparator;
    refresh();
  }

  private List<Object> sorted(List<Object> list) {
    List<Object> result = new ArrayList<>(list);
    Comparator<Object> order = (o1, o2) -> 0;
    if (comparator != null) {
      order = comparator;
    }
    if (sortable) {
      for (SortKey key : sortKeys) {
        for (ColumnDefinition column : allColumns) {
          ColumnComparator cc = column.getComparator();
          if (cc != null && column.getName3().equals(key.getName())) {
            order = order.thenComparing((o1, o2) -> cc.compare(o1, o2, key.isDescending()));
          }
        }
      }
    }
    if (itemComparator != null) {
      ColumnComparator ic = itemComparator;
      order = order.thenComparing((o1, o2) -> ic.compare(o1, o2, false));
    }
    result.sort(order);
    return result;
  }

  // ---- items ----

  public void setItems(@NotNull List items) {
    applyItems(items, true, true);
  }

  public void setItems(@NotNull List items, @NotNull SortKey[] sortOrder) {
    sortKeys = sortOrder.clone();
    setItems(items);
  }

  /**
   * @param refresh        re-render rows although the items did not change.
   * @param keepSelection  restore the selected row objects after the change.
   */
  public void applyItems(@NotNull List items, boolean refresh, boolean keepSelection) {
    List<Object> selected = keepSelection ? getSelectedItems() : List.of();
    List<Object> newItems = sorted(items);
    if (!refresh && newItems.equals(this.items)) {
      return;
    }
    this.items = newItems;
    render();
    if (!selected.isEmpty()) {
      select(selected);
    }
    fire(changeListeners);
  }

  public void addItems(@NotNull Collection added) {
    List<Object> all = new ArrayList<>(items);
    all.addAll(added);
    setItems(all);
  }

  /** Focuses the list when its option is chosen (SelectionPanel.clearItems), as the other options focus their first field. */
  public void clear() {
    Metrics.setFocusIfNeeded(table);
  }

  public @NotNull List<Object> getItems() {
    return new ArrayList<>(items);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public @Nullable Object getRowData(@NotNull TableItem item) {
    return item.getData();
  }

  private void render() {
    table.setRedraw(false);
    try {
      table.setItemCount(items.size());
      for (int i = 0; i < items.size(); i++) {
        renderRow(table.getItem(i), items.get(i));
      }
    } finally {
      table.setRedraw(true);
    }
  }

  private void renderRow(TableItem item, Object row) {
    item.setData(row);
    for (int c = 0; c < visibleColumns.size(); c++) {
      ColumnDefinition column = visibleColumns.get(c);
      item.setText(c, column.getText(row));
      column.updateItem(item, c, row);
    }
    item.setForeground(colorProvider != null ? ColorRef.resolve(colorProvider.getColor(row), table) : null);
  }

  /** Re-sorts and re-renders all rows. */
  public void refresh() {
    applyItems(items, true, true);
  }

  /** Re-renders the given rows and restores the removed rows' neighbours' selection. */
  public void refresh(@NotNull Set changed, @NotNull Set removed) {
    List<Object> selected = getSelectedItems();
    if (!removed.isEmpty()) {
      List<Object> remaining = new ArrayList<>(items);
      remaining.removeAll(removed);
      remaining.addAll(changed);
      items = new ArrayList<>(new java.util.LinkedHashSet<>(remaining));
      table.deselectAll();
    }
    refresh();
    if (!removed.isEmpty() && !selected.isEmpty()) {
      select(selected);
    }
  }

  /** Re-renders the rows without re-sorting. */
  public void refreshRow() {
    render();
  }

  public @Nullable ColorProvider getColorProvider() {
    return colorProvider;
  }

  public void setColorProvider(@Nullable ColorProvider colorProvider) {
    this.colorProvider = colorProvider;
  }

  // ---- selection ----

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
    if (!selectable) {
      table.deselectAll();
    }
  }

  public @NotNull List<Object> getSelectedItems() {
    List<Object> selected = new ArrayList<>();
    for (int index : table.getSelectionIndices()) {
      selected.add(items.get(index));
    }
    return selected;
  }

  public @Nullable Object getSelectedItem() {
    int index = table.getSelectionIndex();
    return index >= 0 ? items.get(index) : null;
  }

  @Override
  public int getSelectedIndex() {
    return table.getSelectionIndex();
  }

  @Override
  public @Nullable Object getItem(int index) {
    return items.get(index);
  }

  public int getSelectionIndex() {
    return table.getSelectionIndex();
  }

  public @NotNull int[] getSelectionIndices() {
    return table.getSelectionIndices();
  }

  public int getSelectionCount() {
    return table.getSelectionCount();
  }

  /** Selects the row at {@code index}, clamped to the rows, and shows it. */
  public void setSelectionIndex(int index) {
    if (items.isEmpty()) {
      return;
    }
    table.setSelection(Math.max(0, Math.min(index, items.size() - 1)));
    fire(selectionListeners);
  }

  @Override
  public void select(@Nullable Object item) {
    select(item == null ? List.of() : List.of(item));
  }

  public void select(@NotNull Collection selection) {
    Set<Object> wanted = new HashSet<>(selection);
    List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      if (wanted.contains(items.get(i))) {
        indices.add(i);
      }
    }
    table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
    if (!indices.isEmpty()) {
      table.showSelection();
    }
    fire(selectionListeners);
  }

  // ---- scrolling and hit testing ----

  public int getPageStep() {
    return Math.max(1, table.getClientArea().height / Math.max(1, table.getItemHeight()) - 1);
  }

  public void scrollToIndex(int index) {
    if (index < table.getItemCount()) {
      table.setTopIndex(index);
    }
  }

  /** @return the row object and the cell bounds under {@code point} in column {@code columnIndex}, or {@code null}. */
  public @Nullable Pair<Object, Rectangle> findCellAt(@NotNull Point point, int columnIndex) {
    TableItem item = table.getItem(point);
    if (item == null || columnIndex >= Math.max(1, table.getColumnCount())) {
      return null;
    }
    Rectangle bounds = item.getBounds(columnIndex);
    return bounds.contains(point) ? new Pair<>(item.getData(), bounds) : null;
  }

  // ---- listeners and actions ----

  /** Called after the rows changed. */
  public void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  /** Called after the selection changed. */
  public void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  @Override
  public void addHideListener(@NotNull Runnable listener) {
    hideListeners.add(listener);
  }

  @Override
  public void addRefreshListener(@NotNull Runnable listener) {
    addChangeListener(listener);
  }

  public void addDragSupport(int operations, @NotNull Transfer[] transfers, @NotNull DragSourceListener listener) {
    DragSource source = new DragSource(table, operations);
    source.setTransfer(transfers);
    source.addDragListener(listener);
  }

  /** Action run on double click or Enter. */
  public void setAction(@Nullable Action action) {
    defaultAction = action;
  }

  public void setMenuFiller(@Nullable MenuFiller filler) {
    menuFiller = filler;
  }

  public void bindShortcut(@NotNull Action action, @NotNull Shortcut shortcut) {
    table.addListener(SWT.KeyDown, e -> {
      if (shortcut.matches(e)) {
        e.doit = false;
        action.run();
      }
    });
  }
}
