/*
 * Forwards progress reports from a ProgressReporter caller to a task bar indicator. setProgress
 * only stores the numbers under the object's lock and calls requestRun, and the indicator is
 * updated later in doRun. Disposal of the watched control sets the disposed flag, which stops
 * later runs, and resets the indicator to its start state.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

final class ControlProgressMonitor extends DebouncedTask implements Listener, ProgressReporter {

  final TaskBarIndicator taskBarIndicator;
  private long done;
  private long total;
  private boolean disposed;

  ControlProgressMonitor(TaskBarIndicator taskBarIndicator, Control control) {
    super(500, false, control);
    this.taskBarIndicator = taskBarIndicator;
    control.addListener(SWT.Dispose, this);
  }

  @Override
  public void setProgress(long done, long total) {
    synchronized (this) {
      this.done = done;
      this.total = total;
    }
    requestRun();
  }

  @Override
  public void setText(@Nullable String text) {
  }

  @Override
  public void handleEvent(Event event) {
    synchronized (this) {
      disposed = true;
    }
    taskBarIndicator.setProgressStart();
  }

  @Override
  public void doRun() {
    synchronized (this) {
      if (disposed) return;
    }
    if (total > 0) {
      // Integer truncation after scaling, for example done 3 and total 8 gives 37.5 and then 37;
      // clamping keeps ratios above 1 at 100.
      taskBarIndicator.setProgress(MathUtils.clampInt(0, (int) (100.0 * done / total), 100));
    } else {
      // A total of zero or less cannot give a percentage, so the indicator shows its start state
      // instead.
      taskBarIndicator.setProgressStart();
    }
  }
}
