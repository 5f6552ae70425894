package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Places the shell of a directory compare by a {@link WindowPlacement} and saves the shell's bounds and mode back
 * into placements.
 */
final class PlacementStore {
  private final Shell shell;
  private WindowPlacement current;

  /** Bounds for a shell without a stored placement: 3/4 of the width and 5/6 of the height of the primary monitor, centered. */
  @NotNull
  public static Rectangle computeBounds(@NotNull Shell shell) {
    final Display display = shell.getDisplay();
    final Monitor monitor = display.getPrimaryMonitor();
    final Rectangle area = monitor != null ? Metrics.getMonitorWorkArea(monitor) : display.getClientArea();
    final Point size = Metrics.maxPoint(SizeUtils.getPackedSize(shell), new Point(area.width * 3 / 4, area.height * 5 / 6));
    return new Rectangle(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2, size.x, size.y);
  }

  public PlacementStore(@NotNull DirectoryContext context) {
    shell = context.getShell();
  }

  /** Saves the shell's bounds into the placement last applied by {@link #place}. */
  public void start() {
    if (current != null) {
      save(current);
    }
  }

  public void save(@NotNull WindowPlacement placement) {
    if (shell.isDisposed() || !shell.isVisible()) {
      return;
    }
    if (shell.getFullScreen()) {
      placement.setMode(WindowMode.fullscreen);
    } else if (shell.getMaximized()) {
      placement.setMode(WindowMode.maximized);
    } else {
      placement.setMode(WindowMode.normal);
      placement.restore(shell.getBounds(), Metrics.getDpiFactorOf(shell));
    }
  }

  public void place(@NotNull WindowPlacement placement, @NotNull Rectangle defaultBounds) {
    current = placement;
    Rectangle bounds = placement.computeBounds(shell);
    if (bounds == null) {
      bounds = defaultBounds;
      placement.restore(defaultBounds, Metrics.getDpiFactorOf(shell));
    }
    shell.setBounds(Metrics.clampToDisplay(bounds, shell.getDisplay()));
    final WindowMode mode = placement.getMode();
    shell.setFullScreen(mode == WindowMode.fullscreen);
    shell.setMaximized(mode == WindowMode.maximized);
  }
}
