package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Timer task of a {@link DebouncedTask}: postpones the run once more when a request came in while waiting (and the
 * task asks for that), else runs the task.
 */
final class DebouncedTaskTrigger implements Runnable {
  private final DebouncedTask task;

  DebouncedTaskTrigger(@NotNull DebouncedTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    synchronized (task) {
      if (task.rerun) {
        task.rerun = false;
        SwtThreads.timerExec(task.intervalMs, this);
        return;
      }
    }
    task.flush();
  }
}
