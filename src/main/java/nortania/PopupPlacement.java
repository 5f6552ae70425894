/*
 * Computes a popup's top-left corner. CURSOR ignores the screen argument: it centres the window
 * horizontally on the cursor, an offset below it, or above it near the monitor bottom, and clamps
 * it horizontally to the monitor. The other values centre horizontally within screen.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public enum PopupPlacement {
  CURSOR, CENTER, TOP_HALF, BOTTOM_HALF;


  @NotNull
  protected Point computeLocation(Point winSize, Rectangle screen, Display display) {
    if (this == CURSOR) {
      // придётся самим позаботиться о границах, сместим
      final Point p = display.getCursorLocation();
      final Rectangle monitor = Metrics.getMonitorBoundsAt(p, display);
      // The offset is 16 pixels per DPI factor, so 32 at factor 2.
      final int offset = 16 * Metrics.getDpiFactor(display);

      // вверх или вниз
      int y = p.y + offset;
      if (y + winSize.y >= monitor.y + monitor.height) {
        y = p.y - offset - winSize.y;
      }

      int x = p.x - winSize.x / 2;
      // влево или вправо
      if (x + winSize.x >= monitor.x + monitor.width) {
        // A window too wide for the space to its right is pinned to the monitor's right edge.
        x = monitor.x + monitor.width - winSize.x;
      }
      else if (x < monitor.x) {
        x = monitor.x;
      }
      return new Point(x, y);
    }

    // for CENTER, TOP_HALF, BOTTOM_HALF...
    final int w = screen.width - winSize.x;
    final int h = screen.height - winSize.y;
    final int x = w / 2;
    int y = 0;
    if (this == TOP_HALF) {
      y = h / 3;
    }
    else if (this == BOTTOM_HALF) {
      // Example: screen height 900 and window 300 give h 600, so TOP_HALF puts the top at 200,
      // CENTER at 300 and BOTTOM_HALF at 400.
      y = h * 2 / 3;
    }
    else if (this == CENTER) {
      y = h / 2;
    }
    // The offsets are relative to the screen rectangle, so screen.x and screen.y are added for
    // multi-monitor positions.
    return new Point(x + screen.x, y + screen.y);
  }
}
