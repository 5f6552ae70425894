/*
 * On confirmation, takes an executor from the dialog and runs it as a task through the model's
 * task runner, reporting I/O failures.
 */
package nortania;

import java.io.IOException;

class CopyDeleteRunnable extends ChoiceHandler {

  final DirectoryTakeDialog dialog;

  final CopyDeleteAction action;

  CopyDeleteRunnable(CopyDeleteAction action, DirectoryTakeDialog dialog) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  protected void onConfirm() {
    // The executor is built before submitting, so the task itself only runs it.
    final SyncExecutor executor = dialog.takeFor(action.model.getSyncContext(),
      action.listener);

    // the operation can be cancelled through the task's CancelToken
    action.model.getTaskRunner().submit((context, monitor) -> {
      try {
        // The start time is read when the task runs, not when it is submitted.
        long start = System.currentTimeMillis();
        executor.run(start, context, monitor);
      } catch (IOException ex) {
        CopyDeleteAction.LOG.error(ex.getMessage(), ex);
        IoErrorDialogs.showError(ex, action.shell);
      }

      return null;
    });
  }

}
