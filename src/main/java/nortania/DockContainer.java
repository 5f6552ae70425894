package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Docking tab folder: a header line of {@link HeaderCell}s above the content of the active cell.
 * Clicking a cell sends {@link SWT#Selection}, double-clicking {@link SWT#DefaultSelection} and clicking the
 * close cross {@link SWT#Close}, each with the cell as {@link Event#data}.
 */
public final class DockContainer extends Composite {
  /** How the header is drawn: 0 = boxed tabs, 1 = separators, 2 = top line on the active cell, 3 = theme color. */
  static final int mode = new DockTabDrawStyleOption().getValue();
  static final LabelTruncator labelTruncator = new LabelTruncator();
  private static final int maxClickDistance = new DockTabMouseDistanceOption().getValue();

  private final List<HeaderCell> cells = new ArrayList<>();
  final Control themeSource;
  /** Height of the header line in pixels. */
  final int headerHeight;
  /** Horizontal padding around a cell's label in pixels. */
  final int cellPadding;
  /** Size of the close cross in pixels. */
  final int gapWidth;
  @Nullable
  HeaderCell activeHeader;
  @Nullable
  Color selectionBackground;
  @Nullable
  Color outlineColor;
  @Nullable
  private Color selectionForeground;
  private boolean selected;
  @Nullable
  private HeaderCell pressedCell;
  @Nullable
  private Point pressedPoint;

  public DockContainer(@NotNull Composite parent, @NotNull DockManager manager) {
    super(parent, SWT.DOUBLE_BUFFERED);
    themeSource = this;
    final int dpiFactor = Metrics.getDpiFactorOf(this);
    cellPadding = 4 * dpiFactor;
    gapWidth = 8 * dpiFactor;
    headerHeight = Math.max(manager.headerHeight, getTextHeight() + 2 * cellPadding);
    outlineColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);

    addListener(SWT.Paint, e -> paint(e.gc));
    addListener(SWT.Resize, e -> relayout());
    addListener(SWT.MouseDown, this::onMouseDown);
    addListener(SWT.MouseUp, this::onMouseUp);
    addListener(SWT.MouseDoubleClick, this::onMouseDoubleClick);
    addListener(SWT.MouseMove, e -> updateHighlight(e.x, e.y));
    addListener(SWT.MouseExit, e -> updateHighlight(-1, -1));
    manager.dropTracker.listenForDrag(this);
  }

  /**
   * Adds a cell showing the given content.
   *
   * @param titleControl optional control shown in the header of the active cell
   * @param truncateFromStart true to show the display name, truncated at its start, if there is enough space
   * @param showsCollapse true to show a close cross in the active cell
   */
  @NotNull
  public HeaderCell addItem(@NotNull String name, @NotNull Control content, @Nullable Control titleControl, boolean truncateFromStart, boolean showsCollapse) {
    final HeaderCell cell = new HeaderCell(this, name, content, titleControl, truncateFromStart, showsCollapse);
    cells.add(cell);
    cell.setControlsVisible(false);
    if (activeHeader == null) {
      activeHeader = cell;
    }
    relayout();
    return cell;
  }

  public void selectItem(@NotNull HeaderCell cell) {
    Check.assertTrue(cells.contains(cell));
    if (activeHeader == cell) {
      return;
    }
    activeHeader = cell;
    relayout();
  }

  /** The active cell, if any. */
  @Nullable
  public HeaderCell getHeader() {
    return activeHeader;
  }

  @NotNull
  public HeaderCell getItem(int index) {
    return cells.get(index);
  }

  public int getItemCount() {
    return cells.size();
  }

  /**
   * @return the cell whose header contains the given point, or null
   */
  @Nullable
  public HeaderCell getItemAt(int x, int y) {
    for (HeaderCell cell : cells) {
      if (cell.hitsText(x, y)) {
        return cell;
      }
    }
    return null;
  }

  /** Marks the container as selected; its active label is then drawn in the selection foreground. */
  public void setSelected(boolean selected) {
    if (this.selected != selected) {
      this.selected = selected;
      redraw();
    }
  }

  public void setSelectionForeground(@Nullable Color color) {
    selectionForeground = color;
    redraw();
  }

  public void setSelectionBackground(@Nullable Color color) {
    selectionBackground = color;
    redraw();
  }

  /** Measures the cells, lays out the header and shows the active content below it. */
  void relayout() {
    if (isDisposed()) {
      return;
    }
    final Rectangle area = getClientArea();
    final GC gc = new GC(this);
    try {
      gc.setFont(getFont());
      for (HeaderCell cell : cells) {
        cell.measure(gc);
      }
    } finally {
      gc.dispose();
    }

    int othersWidth = 0;
    for (HeaderCell cell : cells) {
      if (cell != activeHeader) {
        othersWidth += cell.labelExtent.x;
      }
    }
    int left = 0;
    for (HeaderCell cell : cells) {
      final int width = cell == activeHeader
        ? Math.max(cell.labelExtent.x, area.width - othersWidth)
        : cell.labelExtent.x;
      if (cell != activeHeader) {
        cell.setControlsVisible(false);
      }
      cell.layout(left, width);
      left += width;
    }

    if (activeHeader != null) {
      activeHeader.primary.setBounds(area.x, area.y + headerHeight, area.width, Math.max(0, area.height - headerHeight));
      activeHeader.setControlsVisible(true);
    }
    redraw();
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    int width = 0;
    int height = 0;
    for (HeaderCell cell : cells) {
      final Point size = cell.primary.computeSize(wHint, hHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, hHint - headerHeight), changed);
      width = Math.max(width, size.x);
      height = Math.max(height, size.y);
    }
    final Rectangle trim = computeTrim(0, 0, width, height + headerHeight);
    return new Point(wHint != SWT.DEFAULT ? wHint : trim.width, hHint != SWT.DEFAULT ? hHint : trim.height);
  }

  static void drawBorderEdge(int x, int y1, int y2, @NotNull GC gc) {
    gc.drawLine(x, y1, x, y2);
  }

  static void drawBorderSegment(int x1, int x2, int y, @NotNull GC gc) {
    gc.drawLine(x1, y, x2, y);
  }

  private int getTextHeight() {
    final GC gc = new GC(this);
    try {
      return gc.getFontMetrics().getHeight();
    } finally {
      gc.dispose();
    }
  }

  private void paint(@NotNull GC gc) {
    final Rectangle area = getClientArea();
    gc.setFont(getFont());
    gc.setBackground(getBackground());
    gc.fillRectangle(area.x, area.y, area.width, headerHeight);
    gc.setForeground(getForeground());
    final int textHeight = gc.getFontMetrics().getHeight();
    final int active = activeHeader != null ? cells.indexOf(activeHeader) : -1;
    for (int i = 0; i < cells.size(); i++) {
      final Color foreground = gc.getForeground();
      if (i == active && selected && selectionForeground != null) {
        gc.setForeground(selectionForeground);
      }
      cells.get(i).paint(gc, area.width, i, active, textHeight);
      gc.setForeground(foreground);
    }
    if (mode != 0 && outlineColor != null) {
      gc.setForeground(outlineColor);
      drawBorderSegment(0, area.width, headerHeight - 1, gc);
    }
  }

  private void onMouseDown(@NotNull Event e) {
    if (e.button != 1) {
      return;
    }
    pressedCell = getItemAt(e.x, e.y);
    pressedPoint = new Point(e.x, e.y);
  }

  private void onMouseUp(@NotNull Event e) {
    final HeaderCell cell = pressedCell;
    final Point start = pressedPoint;
    pressedCell = null;
    pressedPoint = null;
    if (e.button != 1 || cell == null || start == null || getItemAt(e.x, e.y) != cell
      || Math.abs(e.x - start.x) > maxClickDistance || Math.abs(e.y - start.y) > maxClickDistance) {
      return;
    }
    fire(cell == activeHeader && cell.hitsCollapse(e.x, e.y) ? SWT.Close : SWT.Selection, cell);
  }

  private void onMouseDoubleClick(@NotNull Event e) {
    if (e.button != 1) {
      return;
    }
    final HeaderCell cell = getItemAt(e.x, e.y);
    if (cell != null && !(cell == activeHeader && cell.hitsCollapse(e.x, e.y))) {
      fire(SWT.DefaultSelection, cell);
    }
  }

  private void updateHighlight(int x, int y) {
    for (HeaderCell cell : cells) {
      cell.setHighlighted(cell == activeHeader && cell.hitsCollapse(x, y));
    }
  }

  private void fire(int type, @NotNull HeaderCell cell) {
    final Event event = new Event();
    event.data = cell;
    notifyListeners(type, event);
  }

  /** Shortens a label at its start so that it fits the given width. */
  static final class LabelTruncator {
    private static final String ELLIPSIS = "\u2026";

    @NotNull
    String truncate(@NotNull String text, int width, @NotNull GC gc) {
      if (gc.stringExtent(text).x <= width) {
        return text;
      }
      for (int start = 1; start < text.length(); start++) {
        final String candidate = ELLIPSIS + text.substring(start);
        if (gc.stringExtent(candidate).x <= width) {
          return candidate;
        }
      }
      return ELLIPSIS;
    }
  }
}
