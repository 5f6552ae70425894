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
    final SyncExecutor executor = dialog.takeFor(action.model.getSyncContext(),
      action.listener);

    action.model.getTaskRunner().runInBackground((context, monitor) -> {
      // Mark the operation cancellable
      monitor.setCancelable(true);

      try {
        long start = System.currentTimeMillis();
        executor.run(start, context, monitor);
      } catch (IOException ex) {
        CopyDeleteAction.LOG.error(ex.getMessage(), ex);
        IoErrorDialogs.showError(ex, action.shell);
      } finally {
        monitor.setCancelable(false);
      }

      return null;
    });
  }

}
