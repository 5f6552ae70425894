/*
 * With Shift held and a visible horizontal bar, a vertical wheel event scrolls the text sideways
 * and is consumed.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

/** Attaches common behaviour to a text widget: Shift+mouse wheel scrolls horizontally. */
final class TextWidgetSupport {

  void attach(@NotNull StyledText text) {
    text.addListener(SWT.MouseVerticalWheel, event -> {
      ScrollBar bar = text.getHorizontalBar();
      if ((event.stateMask & SWT.SHIFT) == 0 || bar == null || !bar.getVisible()) {
        return;
      }
      // Scrolls three line heights per step, at least 3 px; for example, a line height of 16 moves
      // 48 px, to the left for a positive count, clamped at 0.
      int step = Math.max(1, text.getLineHeight()) * 3;
      text.setHorizontalPixel(Math.max(0, text.getHorizontalPixel() - Integer.signum(event.count) * step));
      event.doit = false;
    });
  }
}
