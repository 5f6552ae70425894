/*
 * Paints a narrow ruler that scales line numbers of a text onto its own height. Each marker
 * becomes a band from the mapper's left line to its right line, highlighted lines become short
 * ticks on the right half, and the visible range is outlined last, on top. The setters only store
 * state and request a redraw, so they can be called in any order before the next paint.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.Nullable;

/** Overview ruler beside a diff editor: shows the positions of all changes of the text and the visible range. */
public final class OverviewRuler extends Canvas {
  private static final int WIDTH = 12;

  private int lineCount;
  @Nullable
  private List markers;
  @Nullable
  private OverviewMapper mapper;
  @Nullable
  private OverviewHighlighting highlighting;
  private int visibleStart = -1;
  private int visibleEnd = -1;

  public OverviewRuler(Composite parent) {
    super(parent, SWT.DOUBLE_BUFFERED);
    addListener(SWT.Paint, this::paint);
  }

  /** Sets the changes of a text with the given number of lines. */
  public void setContent(int lineCount, @Nullable List markers, @Nullable OverviewMapper mapper) {
    this.lineCount = lineCount;
    this.markers = markers;
    this.mapper = mapper;
    redraw();
  }

  public void setHighlighting(@Nullable OverviewHighlighting highlighting) {
    this.highlighting = highlighting;
    redraw();
  }

  /** Sets the visible line range (both inclusive), -1 for none. */
  public void setVisibleRange(int start, int end) {
    // An unchanged range returns early, so repeated calls trigger no repaint.
    if (visibleStart == start && visibleEnd == end) {
      return;
    }
    visibleStart = start;
    visibleEnd = end;
    redraw();
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    return new Point(wHint == SWT.DEFAULT ? WIDTH * Metrics.getDpiFactorOf(this) : wHint, hHint == SWT.DEFAULT ? 0 : hHint);
  }

  private int toY(int line, int height) {
    return lineCount <= 0 ? 0 : (int) ((long) line * height / lineCount);
  }

  @SuppressWarnings("unchecked")
  private void paint(Event e) {
    final GC gc = e.gc;
    final Point size = getSize();
    gc.setBackground(getBackground());
    gc.fillRectangle(0, 0, size.x, size.y);
    if (lineCount <= 0) {
      return;
    }
    if (markers != null && mapper != null) {
      for (Object marker : markers) {
        final int y1 = toY(mapper.getLeftLine(marker), size.y);
        // A band is at least 2 px tall so that a change covering zero or one line stays visible.
        final int y2 = Math.max(y1 + 2, toY(mapper.getRightLine(marker), size.y));
        gc.setBackground(mapper.getLeftColor(marker));
        gc.fillRectangle(1, y1, size.x - 2, y2 - y1);
        gc.setForeground(mapper.getRightColor(marker));
        gc.drawRectangle(1, y1, size.x - 3, y2 - y1 - 1);
      }
    }
    if (highlighting != null) {
      gc.setBackground(highlighting.getColor());
      for (int line = 0; line < lineCount; line++) {
        if (highlighting.isHighlighted(line)) {
          final int y = toY(line, size.y);
          // The tick fills the right half with a 1 px margin: a 12 px ruler gives x = 6 and width
          // 5.
          gc.fillRectangle(size.x / 2, y, size.x - size.x / 2 - 1, 2);
        }
      }
    }
    if (visibleStart >= 0) {
      final int y1 = toY(visibleStart, size.y);
      // visibleEnd is inclusive, so the bottom edge is the top of the following line, and the
      // outline is at least 1 px tall.
      final int y2 = Math.max(y1 + 1, toY(visibleEnd + 1, size.y));
      gc.setForeground(getForeground());
      gc.drawRectangle(0, y1, size.x - 1, y2 - y1 - 1);
    }
  }

  @Override
  protected void checkSubclass() {
  }
}
