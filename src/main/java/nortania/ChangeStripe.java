/*
 * Canvas that maps each change's line range onto its height in proportion to the view's line
 * count. It paints changes inside the visible range in a highlight colour and outlines that range.
 * A left click notifies the listener of the nearest marker. The colours object turns each change
 * into lines and colours, and nothing is drawn until setChanges supplies both.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.Nullable;

/** Narrow stripe beside a diff view showing its changes as markers and the visible range; a click navigates. */
public final class ChangeStripe extends Canvas {
  /**
   * Width in unscaled pixels; computeSize multiplies it by the display scale factor.
   */
  private static final int WIDTH = 12;

  private int lineCount;
  @Nullable
  private List changes;
  @Nullable
  private ChangeStripeColors colors;
  @Nullable
  private ChangeStripeListener listener;
  private int visibleStart = -1;
  private int visibleEnd = -1;

  public ChangeStripe(Composite parent) {
    super(parent, SWT.DOUBLE_BUFFERED);
    addListener(SWT.Paint, this::paint);
    addListener(SWT.MouseDown, this::mouseDown);
  }

  public void setListener(@Nullable ChangeStripeListener listener) {
    this.listener = listener;
  }

  /** Sets the changes of a view with the given number of lines. */
  public void setChanges(int lineCount, @Nullable List changes, @Nullable ChangeStripeColors colors) {
    this.lineCount = lineCount;
    this.changes = changes;
    this.colors = colors;
    redraw();
  }

  /** Sets the visible line range (end exclusive), -1 for none. */
  public void setVisibleRange(int start, int end) {
    // Skips the redraw when scrolling leaves the visible range unchanged.
    if (visibleStart == start && visibleEnd == end) {
      return;
    }
    visibleStart = start;
    visibleEnd = end;
    redraw();
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    // Without a height hint it reports 0, so the layout decides the height.
    return new Point(wHint == SWT.DEFAULT ? WIDTH * Metrics.getDpiFactorOf(this) : wHint, hHint == SWT.DEFAULT ? 0 : hHint);
  }

  private int toY(int line, int height) {
    return lineCount <= 0 ? 0 : (int) ((long) line * height / lineCount);
  }

  private void paint(Event e) {
    final GC gc = e.gc;
    final Point size = getSize();
    gc.setBackground(getBackground());
    gc.fillRectangle(0, 0, size.x, size.y);
    if (changes == null || colors == null || lineCount <= 0) {
      return;
    }
    for (Object change : changes) {
      final int y1 = toY(colors.getStartLine(change), size.y);
      // Markers are at least 2 px tall so single-line changes stay visible in long files.
      final int y2 = Math.max(y1 + 2, toY(colors.getEndLine(change), size.y));
      // A change counts as visible when its lines overlap the visible range; -1 means no range is
      // shown.
      final boolean visible = visibleStart >= 0 && colors.getStartLine(change) < visibleEnd && colors.getEndLine(change) >= visibleStart;
      final Color color = visible ? colors.getHighlightColor(change) : colors.getBackgroundColor(change);
      gc.setBackground(color);
      gc.fillRectangle(1, y1, size.x - 2, y2 - y1);
    }
    if (visibleStart >= 0) {
      final int y1 = toY(visibleStart, size.y);
      final int y2 = Math.max(y1 + 1, toY(visibleEnd, size.y));
      gc.setForeground(getForeground());
      // The width is size.x - 1 because an SWT outline spans one pixel more than the given width.
      gc.drawRectangle(0, y1, size.x - 1, y2 - y1 - 1);
    }
  }

  private void mouseDown(Event e) {
    if (e.button != 1 || listener == null || changes == null || colors == null || lineCount <= 0) {
      return;
    }
    final int height = getSize().y;
    Object best = null;
    int bestDistance = Integer.MAX_VALUE;
    for (Object change : changes) {
      final int y1 = toY(colors.getStartLine(change), height);
      final int y2 = Math.max(y1 + 2, toY(colors.getEndLine(change), height));
      // Distance is 0 for a click inside a marker, otherwise the gap to its nearer edge. Example:
      // a click at y 105 on a marker at 100..102 gives 3.
      final int distance = e.y < y1 ? y1 - e.y : e.y > y2 ? e.y - y2 : 0;
      // The strict comparison keeps the first of equally near markers.
      if (distance < bestDistance) {
        bestDistance = distance;
        best = change;
      }
    }
    // Only clicks within 4 px, scaled by the display factor, of a marker count.
    if (best != null && bestDistance <= 4 * Metrics.getDpiFactorOf(this)) {
      listener.changeStripeClicked(best);
    }
  }

  /**
   * Empty override so SWT's subclass check does not reject this class.
   */
  @Override
  protected void checkSubclass() {
  }
}
