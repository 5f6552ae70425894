/*
 * Animates a shell's size toward a target through SizeAnimationTask, keeping the shell disabled
 * while it runs. Subclasses follow progress through the resizing flag and the onResizeStep and
 * onResizeDone hooks.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellSizeAnimator {
  boolean resizing;

  protected ShellSizeAnimator() {
  }

  protected void resize(@NotNull Shell shell, @NotNull Point end) {
    // A hidden shell is sized at once without animation, but onResizeDone still runs and the shell
    // is laid out.
    if (!shell.isVisible()) {
      resizing = false;
      shell.setSize(end);
      onResizeDone();
      shell.layout(true, true);
      return;
    }

    final Point start = shell.getSize();
    // The amount by which the start exceeds the target, or 0 when growing. For example, shrinking
    // from 800 wide to 600 gives 200.
    final int startAddWidth = Math.max(0, start.x - end.x);
    final int startAddHeight = Math.max(0, start.y - end.y);
    shell.setEnabled(false);
    final long startTime = System.currentTimeMillis();

    final int D = 300;
    final int R = 10;
    final int[] steps = {0, 1, 5, 9, 10};
    final int delay = D / steps.length;


    SizeAnimationTask sizeAnimationTask =
            new SizeAnimationTask(this, shell, startTime, steps, end, start, startAddWidth, startAddHeight, delay);
    SwtThreads.timerExec(delay, sizeAnimationTask);

  }

  protected void onResizeStep(int startAddWidth, int startAddHeight) {
  }

  protected void onResizeDone() {
  }
}
