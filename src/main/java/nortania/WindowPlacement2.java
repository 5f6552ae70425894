/*
 * Restores and saves a window's bounds and mode through a WindowPlacement, and shifts a window so
 * it does not land on top of others. A static registry, keyed by placement identity, holds the
 * windows currently placed with each placement. place registers the window, stop unregisters it,
 * and start writes the current shell state back into the placement. When other windows share the
 * placement, findPosition gathers the bounds of every other registered, non-maximized window
 * across all placements, and BoundsCalculator picks a free spot.
 */
package nortania;

import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Places frames on screen. Frames sharing the same {@link WindowPlacement} are registered here, so that a
 * newly placed frame can be positioned next to the others instead of on top of them.
 */
public class WindowPlacement2 implements Lifecycle {

  /**
   * We want each new frame to appear slightly moved from the others. To implement this, frames register
   * themselves to this class whenever we change their position.
   */
  private static final Map<WindowPlacement, Set<AbstractWindow>> registry = StrategyHashMap.identityMap();
  private final AbstractWindow frame;
  private final Shell shell;
  /**
   * Placement this window is registered under; null before place and after stop.
   */
  private WindowPlacement currentState;

  /**
   * Keeps the desired size and only picks a location. It searches the primary monitor's work area,
   * or the display's client area when there is no primary monitor, avoiding the other registered
   * windows.
   */
  public static Rectangle computeBounds(@NotNull Point desiredSize, @NotNull AbstractWindow frame) {
    final Display display = frame.getShell().getDisplay();
    final Monitor primaryMonitor = display.getPrimaryMonitor();
    final Rectangle monitorBounds = primaryMonitor != null ? Metrics.getMonitorWorkArea(primaryMonitor) : display.getClientArea();

    final Point location = findPosition(frame, desiredSize, monitorBounds);
    return new Rectangle(location.x, location.y, desiredSize.x, desiredSize.y);
  }

  public WindowPlacement2(@NotNull AbstractWindow frame) {
    this.frame = frame;
    this.shell = frame.getShell();
  }

  @Override
  public void start() {
    // Nothing to save until place has been called.
    if (currentState == null) {
      return;
    }
    save(currentState);
  }

  @Override
  public void stop() {
    if (currentState != null) {
      unregister(currentState);
      currentState = null;
    }
  }

  /**
   * A previous registration is dropped before the new one, so the window sits in only one set.
   * Bounds stored in the placement are used when present; otherwise the defaults are used and
   * written into the placement.
   */
  public void place(@NotNull WindowPlacement placement, @NotNull Rectangle defaultBounds) {
    if (currentState != null) {
      unregister(currentState);
    }
    currentState = placement;
    final boolean empty = register(placement);

    final Rectangle mainFrameBounds = placement.computeBounds(shell);
    final Rectangle pos;
    if (mainFrameBounds != null) {
      pos = mainFrameBounds;
    } else {
      pos = defaultBounds;
      placement.restore(defaultBounds, Metrics.getDpiFactorOf(shell));
    }

    // The bounds are clamped to the display. Only when other windows share this placement is the
    // location replaced with a free spot on the monitor at the clamped origin; the size is kept.
    final Rectangle display = Metrics.clampToDisplay(pos, shell.getDisplay());
    if (!empty) {
      final Rectangle currentMonitor = Metrics.getMonitorBoundsAt(new Point(display.x, display.y), shell.getDisplay());
      final Point location = findPosition(frame, new Point(display.width, display.height), currentMonitor);
      display.x = location.x;
      display.y = location.y;
    }

    final WindowMode mode = placement.getMode();
    frame.applyBounds(
            display,
            mode == WindowMode.fullscreen,
            mode == WindowMode.maximized
    );
  }

  /**
   * Does nothing while the shell is hidden. For fullscreen or maximized shells only the mode is
   * recorded, and the stored bounds are kept unless saveBounds finds them on a different monitor.
   */
  public final void save(WindowPlacement f) {
    if (!shell.isVisible()) {
      return;
    }
    final int dpiFactor = Metrics.getDpiFactorOf(shell);
    if (shell.getFullScreen()) {
      f.setMode(WindowMode.fullscreen);
      saveBounds(f, dpiFactor);
    } else if (shell.getMaximized()) {
      f.setMode(WindowMode.maximized);
      saveBounds(f, dpiFactor);
    } else {
      f.setMode(WindowMode.normal);
      final Rectangle bounds = shell.getBounds();
      AbstractWindow.FRAME_LOGGER.debug("saving bounds " + bounds + " for " + Debug.dump(this));
      f.restore(bounds, dpiFactor);
    }
  }

  /**
   * Returns true when this window is the only one under the placement. The set compares by
   * identity, so adding the same window again changes nothing.
   */
  private boolean register(@NotNull WindowPlacement f) {
    Set<AbstractWindow> frames = registry.get(f);
    if (frames == null) {
      frames = new ChainedHashSet(HashingStrategy.IDENTITY);
      registry.put(f, frames);
    }
    frames.add(frame);
    final boolean empty = frames.size() == 1;
    return empty;
  }

  private void unregister(@NotNull WindowPlacement f) {
    // The window must be registered under f; an emptied set is removed so the registry holds no
    // empty entries.
    final Set<AbstractWindow> placement = Check.requireNonNull(registry.get(f));
    Check.assertTrue(placement.remove(this.frame));
    if (placement.isEmpty()) {
      registry.remove(f);
    }
  }

  /**
   * Compares the monitor under the shell's center with the monitor under the center of the stored
   * bounds; if they differ, the stored bounds become the current monitor's whole rectangle.
   * Example: a window maximized on a second monitor, with saved bounds on the first, gets the
   * second monitor's rectangle.
   */
  private void saveBounds(WindowPlacement f, final int dpiFactor) {
    final Rectangle currentMonitor = Metrics.getMonitorBoundsAt(Metrics.getCenter(shell.getBounds()), shell.getDisplay());
    final Point location = f.getPosition();
    final Point size = f.getSize();
    final Rectangle frameCenter = Metrics.getMonitorBoundsAt(new Point(location.x + size.x / 2, location.y + size.y / 2), shell.getDisplay());
    if (!frameCenter.equals(currentMonitor)) {
      f.restore(currentMonitor, dpiFactor);
    }
  }

  /**
   * Windows with disposed shells are logged and skipped, and maximized windows add no bounds to
   * avoid.
   */
  private static Point findPosition(AbstractWindow except, Point desiredSize, Rectangle monitorBounds) {
    final BoundsCalculator calculator = new BoundsCalculator(monitorBounds);
    for (WindowPlacement placement : registry.keySet()) {
      final Set<AbstractWindow> frames = registry.get(placement);
      for (AbstractWindow frame : frames) {
        if (frame == except) {
          continue;
        }
        final Shell shell = frame.getShell();
        if (shell.isDisposed()) {
          AbstractWindow.FRAME_LOGGER.error("frame already disposed " + Debug.dump(frame));
          continue;
        }
        if (!shell.getMaximized()) {
          final Rectangle bounds = shell.getBounds();
          calculator.add(bounds);
        }
      }
    }
    return calculator.compute(desiredSize);
  }
}
