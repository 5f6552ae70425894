/*
 * Starts a 300 ms eased move of a shell to a target location by scheduling a
 * LocationAnimationTask. Subclasses can override onFinished to act when the move ends.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellLocationAnimator {
  public void animateTo(@NotNull Shell shell, @NotNull Point end) {
    final Point start = shell.getLocation();
    final long startTime = System.currentTimeMillis();

    final int D = 200 + 100;
    final int R = 10;
    final int[] steps = {0, 1, 5, 9, 10};
    // delay is 300 / 5 = 60 ms between ticks.
    final int delay = D / steps.length;


    LocationAnimationTask locationAnimationTask =
            new LocationAnimationTask(this, shell, startTime, steps, start, end, delay);
    SwtThreads.timerExec(delay, locationAnimationTask);
  }

  protected void onFinished() {
  }
}
