package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/** Finds a location on a monitor for a new window that does not cover the top-left corner of an open window. */
public final class BoundsCalculator {
  private static final int CASCADE_STEP = 24;

  private final Rectangle monitorBounds;
  private final List<Rectangle> occupied = new ArrayList<>();

  public BoundsCalculator(@NotNull Rectangle monitorBounds) {
    this.monitorBounds = monitorBounds;
  }

  public void add(@NotNull Rectangle bounds) {
    occupied.add(bounds);
  }

  /** @return the centered location, cascaded down-right past windows placed at the same spot, kept on the monitor. */
  public @NotNull Point compute(@NotNull Point desiredSize) {
    int width = Math.min(desiredSize.x, monitorBounds.width);
    int height = Math.min(desiredSize.y, monitorBounds.height);
    int x = monitorBounds.x + (monitorBounds.width - width) / 2;
    int y = monitorBounds.y + (monitorBounds.height - height) / 2;
    for (int i = 0; i <= occupied.size() && isTaken(x, y); i++) {
      x += CASCADE_STEP;
      y += CASCADE_STEP;
      if (x + width > monitorBounds.x + monitorBounds.width || y + height > monitorBounds.y + monitorBounds.height) {
        x = monitorBounds.x;
        y = monitorBounds.y;
      }
    }
    return new Point(x, y);
  }

  private boolean isTaken(int x, int y) {
    for (Rectangle r : occupied) {
      if (Math.abs(r.x - x) < CASCADE_STEP / 2 && Math.abs(r.y - y) < CASCADE_STEP / 2) {
        return true;
      }
    }
    return false;
  }
}
