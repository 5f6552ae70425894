/*
 * Timer step that moves a shell along an eased path from startLocation to endLocation. It
 * reschedules itself until the last step and then calls owner.onFinished. If the shell is
 * disposed, it calls onFinished at once instead.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

class LocationAnimationTask implements Runnable {
  final Shell shell;
  final long startTime;
  final int[] steps;
  final Point startLocation;
  final Point endLocation;
  final int delay;
  final ShellLocationAnimator owner;

  LocationAnimationTask(ShellLocationAnimator owner, Shell shell, long startTime, int[] steps, Point startLocation, Point endLocation, int delay) {
    this.owner = owner;
    this.shell = shell;
    this.startTime = startTime;
    this.steps = steps;
    this.startLocation = startLocation;
    this.endLocation = endLocation;
    this.delay = delay;
  }

  @Override
  public void run() {
    if (shell.isDisposed()) {
      owner.onFinished();
      return;
    }
    final long now = System.currentTimeMillis();
    final int D = 200 + 100;
    final int R = 10;
    // The step comes from elapsed time over a 300 ms run. With 5 steps, 150 ms elapsed gives k =
    // 2, and clamping keeps s within 0..4.
    final int k = (int)((now - startTime) * steps.length / D);
    final int s = MathUtils.clampInt(0, k, steps.length - 1);
    final int r = steps[s];
    // steps hold tenths of the distance: r = 5 moves x from 100 toward 300 to 100 + 200 * 5 / 10 =
    // 200.
    final int x = startLocation.x + (endLocation.x - startLocation.x) * r / R;
    final int y = startLocation.y + (endLocation.y - startLocation.y) * r / R;
    final Point location = shell.getLocation();
    if (location.x != x || location.y != y) {
      shell.setLocation(x, y);
    }
    // Because the step is chosen by time, a late tick skips ahead instead of stretching the
    // animation.
    if (s + 1 < steps.length) {
      SwtThreads.timerExec(delay, this);
      return;
    }
    owner.onFinished();
  }
}
