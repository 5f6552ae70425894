package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** Canvas beside the text of a {@link LineTextView} that paints the line numbers. */
public abstract class EditorWidget extends Canvas {

  private static final int PADDING = 4;

  protected final LineTextView view;
  private int width;

  protected EditorWidget(@NotNull Composite parent, @NotNull LineTextView view) {
    super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_FOCUS);
    this.view = view;
    addListener(SWT.Paint, this::paint);
  }

  /** Recomputes the width from the font and the number of lines. */
  public final void updateLayout() {
    GC gc = new GC(this);
    try {
      gc.setFont(view.getFont());
      int digits = Math.max(2, String.valueOf(view.getSize()).length());
      Point extent = gc.stringExtent("0".repeat(digits));
      width = extent.x + 2 * PADDING + view.getLeftMargin();
    } finally {
      gc.dispose();
    }
    Object data = getLayoutData();
    if (data instanceof GridData) {
      ((GridData) data).widthHint = width;
    }
    getParent().layout(true);
  }

  /** Whether the text is higher than its visible area. */
  public final boolean isVerticalScrollBarNeeded() {
    return view.getTextWidget().getContentHeight() > view.getClientHeight();
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : 0);
  }

  private void paint(Event event) {
    GC gc = event.gc;
    Rectangle area = getClientArea();
    gc.setBackground(getBackground());
    gc.fillRectangle(area);
    if (view.isDisposed() || view.getSize() == 0) {
      return;
    }
    gc.setFont(view.getFont());
    gc.setForeground(isEnabled() ? getForeground() : getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND));
    // the text's height now: the limit the view keeps is only updated on resize, not when lines are added
    int limit = Math.min(view.getTextWidget().getContentHeight(), view.getClientHeight());
    int bottom = Math.min(view.getBottomLineIndex(), view.getSize() - 1);
    for (int line = view.getTopLineIndex(); line <= bottom; line++) {
      int y = view.getLinePixel(line);
      if (y > limit) {
        break;
      }
      String number = String.valueOf(line + 1);
      int x = area.width - PADDING - gc.stringExtent(number).x;
      gc.drawString(number, x, y, true);
    }
  }
}
