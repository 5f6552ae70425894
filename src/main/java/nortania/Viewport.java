package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Header between the two panes of a compare split: repainted whenever the top of either side scrolls. */
public class Viewport extends Canvas {
  private int leftTop;
  private int rightTop;

  public Viewport(@NotNull Composite parent) {
    super(parent, SWT.DOUBLE_BUFFERED);
  }

  public final int getLeftTop() {
    return leftTop;
  }

  public final void setLeftTop(int top) {
    if (leftTop != top) {
      leftTop = top;
      redraw();
    }
  }

  public final int getRightTop() {
    return rightTop;
  }

  public final void setRightTop(int top) {
    if (rightTop != top) {
      rightTop = top;
      redraw();
    }
  }
}
