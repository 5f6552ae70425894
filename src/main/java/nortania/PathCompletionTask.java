package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Computes path completions in the background and hands them to the UI callback while it is still the current task
 * of its completer and the owner control is alive.
 */
final class PathCompletionTask implements Runnable {

  final PathCompleter completer;
  final CaretState info;
  final Callback2 callback;
  final DisposeCheck guard;

  PathCompletionTask(@NotNull PathCompleter completer, @NotNull CaretState info, @NotNull Callback2 callback, @NotNull Control ownerControl) {
    this.completer = completer;
    this.info = info;
    this.callback = callback;
    this.guard = ownerControl::isDisposed;
  }

  @Override
  public void run() {
    if (completer.currentTask != this) {
      return;
    }
    completer.complete(info, new GuardedCallback(this, this));
  }
}
