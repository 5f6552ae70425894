package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The bug report dialog's send action: uploads the report archive to the bug report server
 * ({@code bug.report.url} setting) in the background and reports failures.
 */
final class SendReportAction extends Action {
  private final BugReportTask task;
  private final String label;

  SendReportAction(@NotNull BugReportTask task, @NotNull String label) {
    super(label);
    this.task = task;
    this.label = label;
  }

  /**
   * Restores the label shown before sending.
   */
  void reset() {
    setText(label);
  }

  @Override
  protected void execute() {
    final String email = task.getMessageField().getText2();
    final String comment = task.getAttachmentName();
    final String url = SystemProperties.getProperty("bug.report.url", "https://api.vendor.example/api/bugreport/nortania");
    setText(Messages.get("Sending..."));
    task.updateState(false);
    task.executor.execute(() -> {
      final String error = task.options.sendZipReport(url, email, comment, task::writeArchive);
      SwtThreads.asyncExecWhile(() -> {
        if (error == null) {
          task.onDone();
          return;
        }
        BugReportTask.LOG.warn("Sending bug report failed: " + error);
        reset();
        task.updateState(true);
        SyncDialogs.runSyncWithOptions("dlgBugReportSendFailed", task.title, "Failed to send the bug report.", error, false, task.owner);
      }, task.sender);
    });
  }
}
