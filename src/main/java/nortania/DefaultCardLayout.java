/*
 * Lays out cards by giving every child the whole client area and making only the current one
 * visible. The preferred size is the largest child size, unless a hint fixes a dimension.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Shows one card at a time filling the client area; the preferred size fits the largest card.
 */
final class DefaultCardLayout extends CardLayout {
  @Nullable
  private Control currentControl;

  @Nullable
  @Override
  public Control getCurrentControl() {
    return currentControl;
  }

  @Override
  public void setCurrentControl(@Nullable Control control) {
    currentControl = control;
  }

  @Override
  protected Point computeCardSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    int width = 0;
    int height = 0;
    for (Control child : composite.getChildren()) {
      // Hidden cards are measured too, so the preferred size does not change when the card
      // changes.
      final Point size = child.computeSize(wHint, hHint, flushCache);
      width = Math.max(width, size.x);
      height = Math.max(height, size.y);
    }
    return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
  }

  @Override
  public void layout(Composite composite, boolean flushCache) {
    final Rectangle area = composite.getClientArea();
    for (Control child : composite.getChildren()) {
      // Every child gets the same bounds; only the current control is visible, and a null current
      // control hides all of them.
      child.setBounds(area);
      child.setVisible(child == currentControl);
    }
  }
}
