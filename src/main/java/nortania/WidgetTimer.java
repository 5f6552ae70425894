/*
 * Schedules onTimer on the widget's display, once or repeatedly. start, stop and tick all check
 * the single running flag. start is ignored while the timer is already running or after the widget
 * is disposed.
 */
package nortania;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Timer running {@link #onTimer()} in the SWT thread every {@code interval} ms (or once) until stopped or its widget is disposed.
 */
public abstract class WidgetTimer {

  private final int interval;
  private final boolean repeat;
  private final Widget widget;
  /**
   * A single Runnable instance is used, so timerExec(-1, tick) in stop cancels exactly what start
   * and tick scheduled.
   */
  private final Runnable tick = this::tick;
  private boolean running;

  protected abstract void onTimer();

  protected WidgetTimer(int interval, boolean repeat, @NotNull Widget widget) {
    this.interval = interval;
    this.repeat = repeat;
    this.widget = widget;
  }

  public void start() {
    if (running || widget.isDisposed()) {
      return;
    }
    running = true;
    widget.getDisplay().timerExec(interval, tick);
  }

  public void stop() {
    if (!running) {
      return;
    }
    running = false;
    if (!widget.isDisposed()) {
      widget.getDisplay().timerExec(-1, tick);
    }
  }

  private void tick() {
    if (!running) {
      return;
    }
    if (widget.isDisposed()) {
      running = false;
      return;
    }
    if (repeat) {
      // The next run is scheduled before onTimer, so onTimer can call stop to cancel it. A
      // one-shot timer is marked stopped first, so onTimer can start it again.
      widget.getDisplay().timerExec(interval, tick);
    }
    else {
      running = false;
    }
    onTimer();
  }
}
