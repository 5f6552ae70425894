package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Table layout for a composite: rows and columns are declared one after another (fixed, gap, preferred or fill size;
 * each {@code add...Row/Column} returns the new index), then controls or nested grids of the same composite are placed
 * into cells with spans and alignment.
 */
public final class GridBuilder {
  private static final class Cell {
    private final Object node;
    private final int row;
    private final int column;
    private final int rowSpan;
    private final int columnSpan;
    private final GridAlign horizontal;
    private final GridAlign vertical;

    private Cell(Object node, int row, int column, int rowSpan, int columnSpan, GridAlign vertical, GridAlign horizontal) {
      this.node = node;
      this.row = row;
      this.column = column;
      this.rowSpan = rowSpan;
      this.columnSpan = columnSpan;
      this.vertical = vertical;
      this.horizontal = horizontal;
    }
  }

  private final Composite composite;
  private final List<LayoutCell> rows = new ArrayList<>();
  private final List<LayoutCell> columns = new ArrayList<>();
  private final List<Cell> cells = new ArrayList<>();
  private final Map<Integer, ColumnWidthGroup> columnGroups = new HashMap<>();
  private final Layout layout = new Layout() {
    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
      return GridBuilder.this.computeSize(wHint, hHint);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
      GridBuilder.this.layout(composite.getClientArea());
    }
  };

  public GridBuilder(@NotNull Composite composite) {
    this.composite = composite;
    composite.setLayout(layout);
  }

  @NotNull
  public static GridBuilder create(@NotNull Composite composite) {
    return new GridBuilder(composite);
  }

  @NotNull
  public Composite getComposite() {
    return composite;
  }

  // ---- rows ----

  public int addFixedRow(int height) {
    return addTrack(rows, StretchMode.NO_STRETCH, height);
  }

  public int addGapRow() {
    return addFixedRow(DialogMetrics.getInstance().getVerticalSpacing() * Metrics.getDpiFactorOf(composite));
  }

  public int addPreferredRow() {
    return addTrack(rows, StretchMode.STRETCH_IF_REQUIRED, 0);
  }

  public int addFillRow() {
    return addTrack(rows, StretchMode.STRETCH_ON_RESIZE, 0);
  }

  public int getLastRow() {
    return rows.size() - 1;
  }

  // ---- columns ----

  public int addFixedColumn(int width) {
    return addTrack(columns, StretchMode.NO_STRETCH, width);
  }

  public int addGapColumn() {
    return addFixedColumn(DialogMetrics.getInstance().getHorizontalSpacing() * Metrics.getDpiFactorOf(composite));
  }

  public int addPreferredColumn() {
    return addTrack(columns, StretchMode.STRETCH_IF_REQUIRED, 0);
  }

  public int addFillColumn() {
    return addTrack(columns, StretchMode.STRETCH_ON_RESIZE, 0);
  }

  /** Adds a fill column that is never narrower than {@code minWidth}. */
  public int addFillColumn(int minWidth) {
    return addTrack(columns, StretchMode.STRETCH_ON_RESIZE, minWidth);
  }

  /** Adds a column growing to its content, at least {@code minWidth} wide and as wide as the widest control in a column of {@code group}. */
  public int addPreferredColumn(int minWidth, @Nullable ExtraCells group) {
    return addTrack(columns, StretchMode.STRETCH_IF_REQUIRED, minWidth, group);
  }

  /** Adds a fill column, at least {@code minWidth} wide and as wide as the widest control in a column of {@code group}. */
  public int addFillColumn(int minWidth, @Nullable ExtraCells group) {
    return addTrack(columns, StretchMode.STRETCH_ON_RESIZE, minWidth, group);
  }

  /** Adds a column growing to its content and as wide as the widest control of {@code group}, which gets the column's controls. */
  public int addPreferredColumn(int minWidth, @NotNull ColumnWidthGroup group) {
    final int column = addTrack(columns, StretchMode.STRETCH_IF_REQUIRED, minWidth);
    columnGroups.put(column, group);
    return column;
  }

  public int getLastColumn() {
    return columns.size() - 1;
  }

  // ---- placing ----

  public void add(@NotNull Control control, int row, int column) {
    add(control, row, column, 1, 1);
  }

  public void add(@NotNull Control control, int row, int column, @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    add(control, row, column, 1, 1, vertical, horizontal);
  }

  public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    add(control, row, column, rowSpan, columnSpan, GridAlign.FILL, GridAlign.FILL);
  }

  public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan,
                  @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    addNode(control, row, column, rowSpan, columnSpan, vertical, horizontal);
  }

  public void add(@NotNull GridBuilder grid, int row, int column) {
    add(grid, row, column, 1, 1);
  }

  public void add(@NotNull GridBuilder grid, int row, int column, @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    add(grid, row, column, 1, 1, vertical, horizontal);
  }

  public void add(@NotNull GridBuilder grid, int row, int column, int rowSpan, int columnSpan) {
    add(grid, row, column, rowSpan, columnSpan, GridAlign.FILL, GridAlign.FILL);
  }

  public void add(@NotNull GridBuilder grid, int row, int column, int rowSpan, int columnSpan,
                  @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    if (grid.composite != composite) {
      addNode(grid.composite, row, column, rowSpan, columnSpan, vertical, horizontal);
      return;
    }
    if (composite.getLayout() == grid.layout) {
      composite.setLayout(layout);
    }
    addNode(grid, row, column, rowSpan, columnSpan, vertical, horizontal);
  }

  public void add(@NotNull EditorBase editor, int row, int column) {
    add(editor, row, column, 1, 1);
  }

  public void add(@NotNull EditorBase editor, int row, int column, @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    add(editor, row, column, 1, 1, vertical, horizontal);
  }

  public void add(@NotNull EditorBase editor, int row, int column, int rowSpan, int columnSpan) {
    add(editor, row, column, rowSpan, columnSpan, GridAlign.FILL, GridAlign.FILL);
  }

  /** Places the editor's label (if any) and its main control side by side into the cell. */
  public void add(@NotNull EditorBase editor, int row, int column, int rowSpan, int columnSpan,
                  @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    final Control label = labelOf(editor);
    if (label == null) {
      add(editor.getMainControl(), row, column, rowSpan, columnSpan, vertical, horizontal);
    }
    else {
      addLabeled(label, editor.getMainControl(), null, row, column, rowSpan, columnSpan, vertical, horizontal);
    }
  }

  public void add(@NotNull ImageButtonPanel field, int row, int column) {
    add(field, row, column, 1, 1);
  }

  public void add(@NotNull ImageButtonPanel field, int row, int column, int rowSpan, int columnSpan) {
    add(field, row, column, rowSpan, columnSpan, GridAlign.FILL, GridAlign.FILL);
  }

  /** Places the field's label (if any), its input and its button side by side into the cell. */
  public void add(@NotNull ImageButtonPanel field, int row, int column, int rowSpan, int columnSpan,
                  @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    addLabeled(labelOf(field.getHost()), field.getHost().getMainControl(), field.getButton(), row, column, rowSpan, columnSpan,
               vertical, horizontal);
  }

  /** In a label column (one sharing its width through an {@link ExtraCells} group) the label takes that column alone, the rest the other spanned columns. */
  private void addLabeled(@Nullable Control label, @NotNull Control main, @Nullable Control trailing, int row, int column, int rowSpan,
                          int columnSpan, @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    if (label != null && columnSpan > 1 && columns.get(column).getExtras() != null) {
      add(label, row, column, rowSpan, 1, GridAlign.CENTER, GridAlign.FILL);
      add(labeled(null, main, trailing), row, column + 1, rowSpan, columnSpan - 1, vertical, horizontal);
    }
    else {
      add(labeled(label, main, trailing), row, column, rowSpan, columnSpan, vertical, horizontal);
    }
  }

  @Nullable
  private static Control labelOf(@NotNull EditorBase editor) {
    if (editor instanceof Editor labeled) {
      return labeled.getLabel();
    }
    final Control control = editor.getControl();
    return control != editor.getMainControl() ? control : null;
  }

  @NotNull
  private GridBuilder labeled(@Nullable Control label, @NotNull Control main, @Nullable Control trailing) {
    final GridBuilder grid = new GridBuilder(main.getParent());
    final int row = grid.addPreferredRow();
    if (label != null) {
      grid.add(label, row, grid.addPreferredColumn(), GridAlign.CENTER, GridAlign.FILL);
      grid.addGapColumn();
    }
    grid.add(main, row, grid.addFillColumn(), GridAlign.CENTER, GridAlign.FILL);
    if (trailing != null) {
      grid.addGapColumn();
      grid.add(trailing, row, grid.addPreferredColumn(), GridAlign.CENTER, GridAlign.FILL);
    }
    if (main.getParent() == composite) {
      composite.setLayout(layout);
    }
    return grid;
  }

  private void addNode(Object node, int row, int column, int rowSpan, int columnSpan, GridAlign vertical, GridAlign horizontal) {
    if (row < 0 || column < 0 || row + rowSpan > rows.size() || column + columnSpan > columns.size()) {
      throw new IllegalArgumentException("cell " + row + "/" + column + " (" + rowSpan + "x" + columnSpan + ") outside of "
                                         + rows.size() + "x" + columns.size() + " grid");
    }
    cells.add(new Cell(node, row, column, rowSpan, columnSpan, vertical, horizontal));
    if (node instanceof Control control) {
      // a hidden control takes no space: showing or hiding it lays the window out again (once it is shown or hidden)
      final Listener relayout = event -> control.getDisplay().asyncExec(() -> {
        if (!control.isDisposed()) {
          control.getShell().layout(new Control[] {control});
        }
      });
      control.addListener(SWT.Show, relayout);
      control.addListener(SWT.Hide, relayout);
    }
    if (node instanceof Control control && columnSpan == 1) {
      columns.get(column).addComponent(control);
      final ColumnWidthGroup group = columnGroups.get(column);
      if (group != null) {
        group.add(control);
      }
    }
  }

  private static int addTrack(List<LayoutCell> tracks, StretchMode stretch, int size) {
    return addTrack(tracks, stretch, size, null);
  }

  private static int addTrack(List<LayoutCell> tracks, StretchMode stretch, int size, @Nullable ExtraCells group) {
    tracks.add(new LayoutCell(size, stretch, group));
    return tracks.size() - 1;
  }

  // ---- layout ----

  @NotNull
  private Point computeSize(int wHint, int hHint) {
    final int[] widths = columnWidths(wHint);
    final int[] heights = rowHeights(widths, hHint);
    return new Point(wHint != SWT.DEFAULT ? wHint : sum(widths, 0, widths.length),
                     hHint != SWT.DEFAULT ? hHint : sum(heights, 0, heights.length));
  }

  private void layout(@NotNull Rectangle area) {
    final int[] widths = columnWidths(area.width);
    final int[] heights = rowHeights(widths, area.height);
    for (Cell cell : cells) {
      if (!isVisible(cell.node)) {
        continue;
      }
      final int x = area.x + sum(widths, 0, cell.column);
      final int y = area.y + sum(heights, 0, cell.row);
      final int cellWidth = sum(widths, cell.column, cell.column + cell.columnSpan);
      final int cellHeight = sum(heights, cell.row, cell.row + cell.rowSpan);
      final Point size = preferredSize(cell.node, cell.horizontal == GridAlign.FILL ? cellWidth : SWT.DEFAULT);
      final int width = cell.horizontal == GridAlign.FILL ? cellWidth : Math.min(size.x, cellWidth);
      final int height = cell.vertical == GridAlign.FILL ? cellHeight : Math.min(size.y, cellHeight);
      final Rectangle bounds = new Rectangle(x + offset(cell.horizontal, cellWidth - width), y + offset(cell.vertical, cellHeight - height),
                                             width, height);
      if (cell.node instanceof GridBuilder grid) {
        grid.layout(bounds);
      }
      else {
        SizeUtils.setBounds(bounds.x, bounds.y, bounds.width, bounds.height, (Control)cell.node);
      }
    }
  }

  private int[] columnWidths(int available) {
    final int[] widths = new int[columns.size()];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = columns.get(i).getSize();
    }
    for (int pass = 0; pass < 2; pass++) {
      for (Cell cell : cells) {
        if ((cell.columnSpan == 1) == (pass == 0) && isVisible(cell.node)) {
          grow(columns, widths, cell.column, cell.columnSpan, preferredSize(cell.node, SWT.DEFAULT).x);
        }
      }
    }
    for (int i = 0; i < widths.length; i++) {
      final ColumnWidthGroup widthGroup = columnGroups.get(i);
      if (widthGroup != null) {
        widths[i] = Math.max(widths[i], widthGroup.getWidth());
      }
      final ExtraCells group = columns.get(i).getExtras();
      if (group != null) {
        for (Object component : group) {
          if (isVisible(component)) {
            widths[i] = Math.max(widths[i], preferredSize(component, SWT.DEFAULT).x);
          }
        }
      }
    }
    if (available != SWT.DEFAULT) {
      distribute(columns, widths, available);
    }
    return widths;
  }

  private int[] rowHeights(int[] widths, int available) {
    final int[] heights = new int[rows.size()];
    for (int i = 0; i < heights.length; i++) {
      heights[i] = rows.get(i).getSize();
    }
    for (int pass = 0; pass < 2; pass++) {
      for (Cell cell : cells) {
        if ((cell.rowSpan == 1) == (pass == 0) && isVisible(cell.node)) {
          final int wHint = cell.horizontal == GridAlign.FILL ? sum(widths, cell.column, cell.column + cell.columnSpan) : SWT.DEFAULT;
          grow(rows, heights, cell.row, cell.rowSpan, preferredSize(cell.node, wHint).y);
        }
      }
    }
    if (available != SWT.DEFAULT) {
      distribute(rows, heights, available);
    }
    return heights;
  }

  private static void grow(List<LayoutCell> tracks, int[] sizes, int start, int span, int needed) {
    final int missing = needed - sum(sizes, start, start + span);
    if (missing <= 0) {
      return;
    }
    final List<Integer> targets = new ArrayList<>();
    for (StretchMode kind : new StretchMode[] {StretchMode.STRETCH_ON_RESIZE, StretchMode.STRETCH_IF_REQUIRED}) {
      for (int i = start; i < start + span; i++) {
        if (tracks.get(i).getStretch() == kind) {
          targets.add(i);
        }
      }
      if (!targets.isEmpty()) {
        break;
      }
    }
    for (int i = 0; i < targets.size(); i++) {
      sizes[targets.get(i)] += missing / targets.size() + (i < missing % targets.size() ? 1 : 0);
    }
  }

  private static void distribute(List<LayoutCell> tracks, int[] sizes, int available) {
    final List<Integer> fills = new ArrayList<>();
    for (int i = 0; i < sizes.length; i++) {
      if (tracks.get(i).getStretch() == StretchMode.STRETCH_ON_RESIZE) {
        fills.add(i);
      }
    }
    int extra = available - sum(sizes, 0, sizes.length);
    if (fills.isEmpty() || extra == 0) {
      return;
    }
    if (extra > 0) {
      for (int i = 0; i < fills.size(); i++) {
        sizes[fills.get(i)] += extra / fills.size() + (i < extra % fills.size() ? 1 : 0);
      }
      return;
    }
    // shrink fill tracks, largest first, but not below their minimum
    while (extra < 0) {
      int largest = -1;
      for (int i : fills) {
        if (sizes[i] > tracks.get(i).getSize() && (largest < 0 || sizes[i] > sizes[largest])) {
          largest = i;
        }
      }
      if (largest < 0) {
        return;
      }
      sizes[largest]--;
      extra++;
    }
  }

  @NotNull
  private static Point preferredSize(Object node, int wHint) {
    if (node instanceof GridBuilder grid) {
      return grid.computeSize(wHint, SWT.DEFAULT);
    }
    final Control control = (Control)node;
    if (wHint == SWT.DEFAULT || SizeUtils.getExplicitSize(control) != null) {
      return SizeUtils.getPreferredSize(control, false);
    }
    final Spacing spacing = SizeUtils.spacingOf(control);
    final Point size = control.computeSize(Math.max(0, wHint + spacing.left + spacing.right), SWT.DEFAULT, false);
    return new Point(size.x - spacing.left - spacing.right, size.y - spacing.top - spacing.bottom);
  }

  private static boolean isVisible(Object node) {
    return !(node instanceof Control control) || control.getVisible();
  }

  private static int offset(GridAlign align, int free) {
    return switch (align) {
      case CENTER -> free / 2;
      case END -> free;
      default -> 0;
    };
  }

  private static int sum(int[] values, int from, int to) {
    int sum = 0;
    for (int i = from; i < to; i++) {
      sum += values[i];
    }
    return sum;
  }
}
