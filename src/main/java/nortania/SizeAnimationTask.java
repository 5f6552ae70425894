/*
 * Timer step of a shell resize. Each tick applies an eased fraction of the change from start to
 * end, chosen by elapsed time, and reschedules itself. The final step sets the exact end size,
 * re-enables the shell and calls onResizeDone. A disposed shell ends the loop without any
 * callback.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

class SizeAnimationTask implements Runnable {
  final Shell shell;
  final long startTime;
  final int[] steps;
  final Point end;
  final int startAddWidth;
  final int startAddHeight;
  final int delay;
  final ShellSizeAnimator owner;
  final Point start;

  SizeAnimationTask(ShellSizeAnimator owner, Shell shell, long startTime, int[] steps, Point end, Point start, int startAddWidth, int startAddHeight, int delay) {
    this.owner = owner;
    this.shell = shell;
    this.startTime = startTime;
    this.steps = steps;
    this.end = end;
    this.start = start;
    this.startAddWidth = startAddWidth;
    this.startAddHeight = startAddHeight;
    this.delay = delay;
  }

  @Override
  public void run() {
    if (shell.isDisposed()) {
      return;
    }

    final long now = System.currentTimeMillis();
    final int D = 300;
    final int R = 10;
    final int k = (int)((now - startTime) * steps.length / D);
    final int s = MathUtils.clampInt(0, k, steps.length - 1);
    final int r = steps[s];
    // Example: start width 800, end 600 and r = 5 give addWidth -100, so width becomes 700.
    final int addWidth = (end.x - start.x) * r / R;
    final int addHeight = (end.y - start.y) * r / R;

    final int width = start.x + addWidth;
    final int height = start.y + addHeight;
    final Point size = shell.getSize();
    if (size.x != width || size.y != height) {
      // resizing stays true while an intermediate size is set. onResizeStep runs before setSize
      // and receives the current change plus the start excess: -100 + 200 = 100 in the example
      // above.
      owner.resizing = !end.equals(new Point(width, height));
      owner.onResizeStep(addWidth + startAddWidth, addHeight + startAddHeight);
      shell.setSize(width, height);
    }
    if (s + 1 < steps.length) {
      SwtThreads.timerExec(delay, this);
    } else {
      owner.resizing = false;
      shell.setSize(end);
      shell.setEnabled(true);
      owner.onResizeDone();
    }
  }
}
