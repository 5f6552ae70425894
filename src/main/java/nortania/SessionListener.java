/*
 * Receives a finished MergeBlocks result and replays it through MergeSession.apply on the SWT
 * thread, but only for the session's current task.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class SessionListener implements nortania.MergeCallback2 {
  final Environment2 listener;
  final MergeSession session;

  SessionListener(MergeSession session, Environment2 listener) {
    this.session = session;
    this.listener = listener;
  }

  @Override
  public void onMergeResult(List leftData, List rightData, @Nullable MergeResultPart leftResult, @Nullable MergeResultPart rightResult, MergeBlocks context) {
    // Stale tasks are dropped here, and inside the SWT callback the task must also still report
    // itself unchanged.
    synchronized (this) {
      if (session.currentTask != context) {
        return;
      }
    }
    Environment2 environment = this.listener;
    SwtThreads.syncExecWhile(() -> {
      if (!context.isUnchanged()) return;
      session.apply(leftData, rightData, leftResult, rightResult, environment);
    }, session.context);
  }
}
