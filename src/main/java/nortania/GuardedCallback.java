/*
 * Forwards completion results from a background task to that task's callback only while the task
 * is still the completer's current one, so results of superseded requests are dropped. Both
 * methods read token and callback first, then hand the check and call to SwtThreads.syncExecWhile
 * with the owner's guard.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class GuardedCallback implements Callback2 {
  final Runnable token;
  final PathCompletionTask owner;

  GuardedCallback(PathCompletionTask owner, Runnable token) {
    this.owner = owner;
    this.token = token;
  }

  @Override
  public void accept(@NotNull Object request) {
    Runnable token = this.token;
    Callback2 callback = owner.callback;

    SwtThreads.syncExecWhile(() -> {
      if (owner.completer.currentTask == token) {
        callback.accept(request);
      }
    }, owner.guard);
  }

  @Override
  public void finish() {
    Runnable token = this.token;
    Callback2 callback = owner.callback;

    SwtThreads.syncExecWhile(() -> {
      if (owner.completer.currentTask == token) {
        callback.finish();
      }
    }, owner.guard);
  }

}
